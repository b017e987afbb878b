/*
 * Checks with Robolectric that the generated binding of the tvshow_item layout shows a TVShowModel
 * once it is set and flushed: the model's title lands in txtCurrentTvName and its username in
 * txtHost.
 */
package com.fenvavio.databinding;

import static org.junit.Assert.assertEquals;

import android.databinding.DataBindingUtil;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.fenvavio.R;
import com.renlelin.bean.TVShowModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The TV show row's binding shows its model's title and host. */
@RunWith(RobolectricTestRunner.class)
public class TvshowItemBindingTest {
    @Test
    public void showsTheModel() {
        // The inflater uses an AppCompat Light theme over the application context, not the
        // application's bare theme.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), android.support.v7.appcompat.R.style.Theme_AppCompat_Light));
        // With a null parent and attachToParent false, DataBindingUtil binds the one inflated root
        // view rather than children added to a parent.
        TvshowItemBinding binding = DataBindingUtil.inflate(inflater, R.layout.tvshow_item, null, false);
        TVShowModel model = new TVShowModel();
        model.setTitle("数学直播");
        model.setUsername("王老师");
        binding.setTvShowModel(model);
        // executePendingBindings runs the pending bindings now on this thread, so the text views
        // hold the model's values before the asserts read them.
        binding.executePendingBindings();
        assertEquals("数学直播", binding.txtCurrentTvName.getText().toString());
        assertEquals("王老师", binding.txtHost.getText().toString());
    }
}
