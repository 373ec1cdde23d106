/*
 * Abstract base whose subclasses each supply their display text through getText.
 */
package com.bravovio.mcd.bean;

public abstract class SingleOrMultiBean {

    public abstract String getText();
}
