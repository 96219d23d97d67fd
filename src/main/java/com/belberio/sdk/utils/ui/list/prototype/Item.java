/*
 * Groups the ItemField entries of one list row: init binds each field to its child view inside the
 * row, then updateValues hands each field a value through ItemField.updateValue, so values only
 * reach views after init.
 */
package com.belberio.sdk.utils.ui.list.prototype;

import android.view.View;

import com.belberio.sdk.utils.ui.list.item.IItemList;

import java.util.ArrayList;
import java.util.List;

public class Item {

    private List<ItemField> list = new ArrayList<>();

    public void init(View view) {
        for(ItemField<? extends View> itemField : list) {
            itemField.initField(view);
        }
    }

    public void updateValues(IItemList itemList) {
        for(ItemField<? extends View> itemField : list) {
            itemField.getId();

            //Use reflexive to call the update value.
            Object value = null;
            itemField.updateValue(value);
        }
    }
}
