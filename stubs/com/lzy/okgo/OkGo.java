/* Stand-in for the OkGo network library (com.lzy.net:okgo, not served): the app only calls
   OkGo.getInstance().init(Application); requests themselves go through RequestModel4 (OkHttp). */
package com.lzy.okgo;

import android.app.Application;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private Application context;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }
}
