/*
 * Pairs one of five type tags with an untyped payload object.
 */
package com.dalrilio.learning.bean;

public class LevelListPojo {
    public Object obj;
    public type mType;

    public enum type{
        one,two,three,four,five
    }

    public LevelListPojo(type mType,Object obj){
        this.obj=obj;
        this.mType = mType;
    }
}
