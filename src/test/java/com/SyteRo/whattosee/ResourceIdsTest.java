/*
 * Checks that each public field of DrawableIds, LayoutIds and StringIds holds the id that the
 * packaged resources give its name under the matching type. getIdentifier returns 0 for a name
 * with no resource, so such a field fails unless it holds 0.
 */
package com.SyteRo.whattosee;

import static org.junit.Assert.assertEquals;

import android.content.Context;


import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void eachConstantIsThePackagedIdOfItsName() throws IllegalAccessException {
        Context context = RuntimeEnvironment.getApplication();
        Class<?>[] classes = {DrawableIds.class, LayoutIds.class, StringIds.class};
        String[] types = {"drawable", "layout", "string"};
        for (int i = 0; i < classes.length; i++) {
            for (Field field : classes[i].getFields()) {
                int packaged = context.getResources().getIdentifier(field.getName(), types[i], context.getPackageName());
                // getInt(null) reads the field without an instance, so every field here must be a
                // static int.
                assertEquals(types[i] + "/" + field.getName(), field.getInt(null), packaged);
            }
        }
    }
}
