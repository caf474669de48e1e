package cn.com.valvivan.base;

/**
 * 旧版界面基类，同 CoreActivity
 */
public class ActivityCore extends CoreActivity {
}
