package com.velnora.cb.usemars;

/**
 * 长连接的应答/推送，经 EventBus 送到等待它的界面。
 * cls 是接收界面的类（界面只处理 cls 等于自己的事件），cmd 是发送时的命令号，
 * obj 是解析好的应答（protobuf），userData 是 marsSend 时带的附加数据，mType 表示成功或失败。
 */
public class EventBusPojo {

    public enum type {
        success, failure
    }

    public Class<?> cls;
    public int cmd;
    public Object obj;
    public String userData;
    /**
     * Defaults to success. The four-argument constructor is also used for pushes, which carry no
     * outcome.
     */
    public type mType = type.success;

    public EventBusPojo(Class<?> cls, int cmd, Object obj, String userData) {
        this.cls = cls;
        this.cmd = cmd;
        this.obj = obj;
        this.userData = userData;
    }

    public EventBusPojo(Class<?> cls, int cmd, Object obj, String userData, type mType) {
        this(cls, cmd, obj, userData);
        this.mType = mType;
    }
}
