/*
 * Serves as one app-wide hub for completed-order notifications. publish wraps an OrderMessage in
 * an IOrderInfo adapter and pushes it into a PublishSubject, and anyone can subscribe through
 * observeOrderInfo. Two subscriptions are attached once, in the constructor. One grants
 * topic-library VIP for TopicLib orders; the other grants it for course-update or video-course
 * orders unless isTopicVip2 already holds. Because the subject is a PublishSubject, subscribers
 * see only orders published after they subscribe.
 */
package com.tellenix.func.shop.order;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.tellenix.contract.communicate.IOrderManager;
import com.tellenix.global.UserInfoManager;

import java.util.Arrays;

import org.apache.commons.lang3.Validate;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class OrderManager implements IOrderManager {
    public static final String TAG = "AppOrderManager";
    private final Context appContext;
    private final PublishSubject<IOrderInfo> orderSubject = PublishSubject.create();
    private static OrderManager instance;

    /**
     * Creates the instance lazily under the class lock; the context passed on any later call is
     * ignored.
     */
    public static OrderManager getInstance(Context context){
        if (instance == null) {
            synchronized (OrderManager.class) {
                if (instance == null) {
                    instance = new OrderManager(context);
                }
            }
        }
        return instance;
    }


    private OrderManager(Context context) {
        Validate.notNull(context);
        // Keeps only the application context, so the long-lived singleton does not hold the
        // caller's activity.
        this.appContext = context.getApplicationContext();
        // Runs before the instance is returned, so both grant subscriptions exist before any
        // publish can reach the subject.
        subscribeOrderEvents();
    }

    private void subscribeOrderEvents() {
        orderSubject.filter(new Func1<IOrderInfo, Boolean>() {
            @Override
            public Boolean call(IOrderInfo o) {
                return matchesTopicLib(o);
            }

            public Boolean matchesTopicLib(IOrderInfo orderInfo) {
                return orderInfo.getOrderType() == OrderType.TopicLib.getType();
            }
        }).subscribe(new Action1<IOrderInfo>() {
            @Override
            public void call(IOrderInfo o) {
                grantTopicLib(o);
            }

            public void grantTopicLib(IOrderInfo orderInfo) {
                // Grants without checking, so a repeated TopicLib order simply calls
                // becomeTopicVip again.
                UserInfoManager.getInstance(appContext).becomeTopicVip();
                Log.i(TAG, "题库VIP本地开通成功");
            }
        });

        orderSubject.filter(new Func1<IOrderInfo, Boolean>() {
            @Override
            public Boolean call(IOrderInfo o) {
                return matchesCourseOrder(o);
            }

            public Boolean matchesCourseOrder(IOrderInfo orderInfo) {
                // Either a course update or a video course qualifies; any other type passes
                // neither filter and reaches only outside subscribers.
                return Arrays.asList(OrderType.CourseUpdate.getType(), OrderType.VideoCourse.getType()).contains(orderInfo.getOrderType());
            }
        }).subscribe(new Action1<IOrderInfo>() {
            @Override
            public void call(IOrderInfo o) {
                grantCourseOrder(o);
            }

            public void grantCourseOrder(IOrderInfo orderInfo) {
                // Skips the grant when isTopicVip2 already holds, so a course purchase by an
                // existing VIP changes nothing.
                if (!UserInfoManager.getInstance(appContext).isTopicVip2()) {
                    UserInfoManager.getInstance(appContext).becomeTopicVip();
                    Log.i(TAG, "买课程送题库");
                }
            }
        });
    }

    public void publish(@NonNull OrderMessage orderMessage) {
        Validate.notNull(orderMessage);
        // No scheduler is set on either subscription, so onNext runs both filters and grant
        // actions on the caller's thread before publish returns.
        orderSubject.onNext(new MessageOrderInfo(orderMessage));
    }


    @Override
    public Observable<IOrderInfo> observeOrderInfo() {
        // Returns the subject itself typed as an Observable; a late subscriber misses earlier
        // orders.
        return orderSubject;
    }


    /**
     * Adapts an OrderMessage to IOrderInfo by delegating each getter; its type is the enum
     * ordinal, which the filters above compare with getType values.
     */
    private static class MessageOrderInfo implements IOrderInfo {
        private final OrderMessage message;

        private MessageOrderInfo(OrderMessage orderMessage) {
            Validate.notNull(orderMessage);
            message = orderMessage;
        }

        @Override
        public String getProductId() {
            return message.getProduceId();
        }

        @Override
        public String getProductName() {
            return message.getProductName();
        }

        @Override
        public String getOrderId() {
            // Consumers of this adapter always receive null here.
            return null;
        }

        @Override
        public int getOrderType() {
            return message.getOrderType().ordinal();
        }

        @Override
        public String getExtra() {
            // Re-serializes the parsed extra; a null or malformed extra comes out as "{}" because
            // OrderMessage.getData falls back to an empty object.
            return message.getData().toString();
        }
    }
}
