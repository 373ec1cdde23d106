/*
 * Public-field holder for a push's type, value, title and content text.
 */
package com.bravovio.mcd.bean;

public class PushMessage {

    public int type;
    public int value;
    public String title;
    public String content;
}
