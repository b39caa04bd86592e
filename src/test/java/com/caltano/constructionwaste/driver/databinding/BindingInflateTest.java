package com.caltano.constructionwaste.driver.databinding;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caltano.constructionwaste.driver.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingInflateTest {
    @Test
    public void everyLayoutInflatesThroughItsBinding() throws Exception {
        // A themed context, so the layouts' theme attributes resolve.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The bindings are found as the class files next to ItemPicBinding. This needs a directory
        // on disk: a file built from a URI needs the file scheme.
        String[] files = new File(ItemPicBinding.class.getResource("ItemPicBinding.class").toURI()).getParentFile().list();
        // File.list gives no set order; sorting keeps the failure list stable.
        Arrays.sort(files);
        int count = 0;
        List<String> failed = new ArrayList<>();
        for (String file : files) {
            if (!file.endsWith("Binding.class")) {
                continue;
            }
            count++;
            String name = file.substring(0, file.length() - ".class".length());
            try {
                Class.forName(getClass().getPackage().getName() + "." + name)
                        .getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                        .invoke(null, inflater, new FrameLayout(context), false);
            } catch (InvocationTargetException e) {
                failed.add(name + ": " + e.getCause());
            } catch (ReflectiveOperationException | RuntimeException e) {
                failed.add(name + ": " + e);
            }
        }
        // Comparing whole lists shows every failing layout in one message.
        assertEquals(new ArrayList<String>(), failed);
        // Guards the scan itself: adding or removing a layout changes this number.
        assertEquals(42, count);
    }
}
