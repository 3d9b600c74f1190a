/*
 * ARouter provider for debug-only hooks. It supplies extra OkHttp interceptors, uploads uncaught
 * exceptions with their thread, and lists test mailing addresses for filling forms quickly.
 */
package com.tellenix.contract.debug;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

import okhttp3.Interceptor;

/**
 * 调试功能，只在调试版本里提供实现；正式版本里 AppComponent.getDebugFunction() 为 null
 */
public interface IDebugFunction extends IProvider {

    /**
     * @return 调试用的网络拦截器，加在 OkHttpClient 上
     */
    List<Interceptor> getDebugOkHttpInterceptors();

    /**
     * 上传未捕获的异常
     */
    void uploadError(Thread thread, Throwable throwable);

    /**
     * @return 用于快速填充的测试收货地址
     */
    List<IDebugMailAddress> getDebugMailAddressList();

    /**
     * 测试用的收货地址
     */
    final class IDebugMailAddress {
        /**
         * All four fields are final and set only by the constructor, so an address can't change
         * once built. Nothing checks for null, so any field may be null.
         */
        public final String username;
        public final String phoneNumber;
        public final String city;
        public final String street;

        /**
         * Arguments are stored in the order given, with no validation or trimming.
         */
        public IDebugMailAddress(String username, String phoneNumber, String city, String street) {
            this.username = username;
            this.phoneNumber = phoneNumber;
            this.city = city;
            this.street = street;
        }
    }
}
