/*
 * Lazily created singleton that holds a context and a string callback. Its handler sends message
 * what 1 to the callback with obj cast to String, sends what 2 as null, and ignores any other
 * value.
 */
package app.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class CallbackDispatcher {
    public Context context;
    public StringCallback callback;

    public interface StringCallback{
        void onResult(String result);
    }

    public static volatile CallbackDispatcher instance;

    public CallbackDispatcher(){
    }

    // 获取单例对象
    public static CallbackDispatcher getInstance() {
        if (instance == null) {
            synchronized (CallbackDispatcher.class) {
                if (instance == null) {
                    instance = new CallbackDispatcher();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dispatcher,
     * and it throws if that thread has none.
     */
    private Handler handler = new Handler(){// handle初始化
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = (String)msg.obj;
                    // callback must be set before a message arrives.
                    callback.onResult(result);
                    break;
                case 2:
                    // 失败时回调空结果
                    callback.onResult(null);
                    break;
            }
        };
    };
}
