/*
 * Single callback run once the user confirms, as CommUtil.askToDo does after its yes button.
 */
package cn.com.valvivan.base;

/**
 * 确认后执行的操作
 */
public interface Task {
    void onDo();
}
