/*
 * A button that, when clicked, posts the stored user id to the SMS-code endpoint. On a "success"
 * reply it disables itself and counts down, showing the remaining seconds, then re-enables with
 * its initial text. A java.util.Timer fires once a second on a background thread and passes each
 * tick to a Handler, so text changes happen on the thread that created the Handler. The countdown
 * state (time, t, tt) is shared by the Handler, initTimer and clearTimer, and onDestroy cancels a
 * running timer. Setters return this so calls can be chained.
 */
package com.vellavo.edm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.ab.network.toolbox.AuthFailureError;
import com.ab.network.toolbox.Request;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbToastUtil;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.util.MyRequest;
import com.alrelio.activitynew.R;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码按钮
 */
public class TimeButton extends Button implements View.OnClickListener {

    private long lenght = 60 * 1000;// 倒计时长度,这里给了默认60秒
    private String textafter = "秒后重新获取~";
    private String textbefore = "点击获取验证码~";
    private Context activity;
    /**
     * User id sent by onClick, set through setMsg.
     */
    private String msg;

    public TimeButton(Context context) {
        super(context);
        this.activity = context;
        setOnClickListener(this);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = context;
        setOnClickListener(this);
    }

    private Timer t;
    private TimerTask tt;
    /**
     * Remaining countdown in milliseconds.
     */
    private long time;
    @SuppressLint("HandlerLeak")
    Handler han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick shows the seconds and then subtracts 1000. With 60000 the text reads 60,
            // 59 … 1. On the tick that shows 0, time becomes -1000, so the button at once resets
            // to textbefore and the timer is cleared.
            TimeButton.this.setText(time / 1000 + textafter);
            time -= 1000;
            if (time < 0) {
                TimeButton.this.setEnabled(true);
                TimeButton.this.setText(textbefore);
                clearTimer();
            }
        }
    };

    /**
     * Any earlier timer is cleared first, so a second send never runs two countdowns. This method
     * only builds the timer; initsend schedules it.
     */
    public void initTimer() {
        clearTimer();
        time = lenght;
        t = new Timer();
        tt = new TimerTask() {

            @Override
            public void run() {
                Log.e("yung", time / 1000 + "");
                han.sendEmptyMessage(0x01);
            }
        };
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why initTimer creates a new one each
     * time.
     */
    private void clearTimer() {
        if (tt != null) {
            tt.cancel();
            tt = null;
        }
        if (t != null)
            t.cancel();
        t = null;
    }

    private void initsend() {
        initTimer();
        this.setText(time / 1000 + textafter);
        this.setEnabled(false);
        // Scheduling must follow initTimer because t and tt are created there. A delay of 0 makes
        // the first tick immediate.
        t.schedule(tt, 0, 1000);
    }

    /**
     * @param userid    用户id
     */
    private void http(final String userid) {
        // Only the exact replies "success" and "error" are handled. Any other body leaves the
        // button enabled and shows nothing.
        MyRequest request = new MyRequest(Request.Method.POST, new Constant().sendsms, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if ("success".equals(response)) {
                    Log.i("yanzhengma------------------->", response);
                    AbToastUtil.showToast(activity, "验证码发送成功，请注意查收");
                    initsend();
                } else if ("error".equals(response)) {
                    AbToastUtil.showToast(activity, "暂时不能获取验证码,请重新点击按钮");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                AbToastUtil.showToast(activity, R.string.network_error);
            }
        }) {
            // Supplies the POST form body, which holds only the userid field.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                ArrayMap<String, String> map = new ArrayMap<String, String>();
                map.put("userid", userid);
                return map;
            }
        };
        // Caching is off, so each click reaches the server.
        request.setShouldCache(false);
        EdmApplication.getRequestQueue().add(request);
    }

    @Override
    public void onClick(View arg0) {
        // The button is disabled only after a success reply, not at the moment it is clicked.
        http(msg);
    }

    public void onDestroy() {
        clearTimer();
    }

    public TimeButton setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public TimeButton setTextAfter(String text) {
        this.textafter = text;
        return this;
    }

    public TimeButton setTextBefore(String text) {
        this.textbefore = text;
        // The new text is also shown at once, not only after a countdown.
        setText(textbefore);
        return this;
    }

    /**
     * Takes milliseconds. Only the next countdown uses it, because initTimer copies the value into
     * time.
     */
    public TimeButton setLenght(long lenght) {
        this.lenght = lenght;
        return this;
    }

}
