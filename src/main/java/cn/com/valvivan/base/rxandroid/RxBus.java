/*
 * Event bus keyed by tag: each register call adds its own PublishSubject to the tag's list, post
 * pushes content into every subject on that tag, and unregister drops one subject and then the tag
 * once its list is empty. Map changes and the snapshot taken by post all happen under the instance
 * lock.
 */
package cn.com.valvivan.base.rxandroid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 事件总线：按 tag 注册，post 发给该 tag 的所有注册者
 */
public class RxBus {
    private static RxBus instance = new RxBus();
    private final Map<Object, List<PublishSubject<Object>>> subjects = new HashMap<Object, List<PublishSubject<Object>>>();

    public static RxBus $() {
        return instance;
    }

    /**
     * Each call returns a new subject, so registering twice on one tag delivers each post twice; a
     * PublishSubject passes on only events posted after subscription.
     */
    public synchronized Observable<Object> register(Object tag) {
        List<PublishSubject<Object>> list = subjects.get(tag);
        if (list == null) {
            list = new ArrayList<PublishSubject<Object>>();
            subjects.put(tag, list);
        }
        PublishSubject<Object> subject = PublishSubject.create();
        list.add(subject);
        return subject;
    }

    /**
     * Removal matches the object returned by register, so callers must keep that reference; an
     * unknown tag or observable is ignored.
     */
    public synchronized void unregister(Object tag, Observable<Object> observable) {
        List<PublishSubject<Object>> list = subjects.get(tag);
        if (list != null) {
            list.remove(observable);
            if (list.isEmpty()) {
                subjects.remove(tag);
            }
        }
    }

    public void post(Object tag, Object content) {
        List<PublishSubject<Object>> list;
        synchronized (this) {
            // Copying under the lock and emitting outside it lets subscribers register or
            // unregister during delivery without touching the list being iterated; a tag with no
            // registrations gives an empty copy and nothing is sent.
            list = subjects.containsKey(tag) ? new ArrayList<PublishSubject<Object>>(subjects.get(tag)) : new ArrayList<PublishSubject<Object>>();
        }
        for (PublishSubject<Object> subject : list) {
            // Subscribers run on the posting thread unless they chose another scheduler.
            subject.onNext(content);
        }
    }
}
