/*
 * Binds one named field of a list row to a child view and sets its content by reflection.
 * initField finds the child by idView inside the row view. updateValue then takes the setter from
 * getMethod and invokes it on that view, so only TextView subclasses receive a value and other
 * views stay unchanged.
 */
package com.belberio.sdk.utils.ui.list.prototype;

import android.view.View;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ItemField<T extends View> {

    private String id;
    private int idView;
    private T view;

    public ItemField(String id, int idView) {
        this.id = id;
        this.idView = idView;
    }

    public void initField(View view) {
        // The cast is unchecked, so a child of the wrong type only fails once it is used; if no
        // child has idView, view is null and getMethod then finds no setter.
        this.view = (T) view.findViewById(idView);
    }

    public String getId() {
        return id;
    }

    public Class getClassName() {
        // Calls getClass on the bound view, so initField must have found a view first.
        return view.getClass();
    }

    public <U> void updateValue(U value) {
        Method method = this.getMethod();

        try {
            // A value that is not a CharSequence makes invoke throw IllegalArgumentException,
            // which is printed and ignored like the other failures.
            if (method != null) method.invoke(view, value);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up setText(CharSequence) only when the view is a TextView; other views, or a failed
     * lookup, give null.
     */
    private Method getMethod() {
        Method method = null;

        try {

            if(view instanceof TextView) {
                method = view.getClass().getMethod("setText", CharSequence.class);
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return method;
    }
}
