/*
 * Checks how HbProductAdapter renders and selects products, using two products parsed with Gson
 * into a plain RecyclerView. The feature text has one line per feature: a limited amount shows its
 * count, an expiry adds the length and unit, and a feature with neither reads as permanent. A
 * product with no features gets empty, hidden text. Clicking a row moves both the checked flag and
 * the adapter's checked product to it.
 */
package com.drateza.loc.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drateza.loc.AppTestBase;
import com.drateza.loc.R;
import com.drateza.loc.net.net.common.vo.HbProductVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class HbProductAdapterTest extends AppTestBase {
    @Test
    public void featureTextJoinsEachFeaturesLimitsAndAClickMovesTheCheck() {
        // Gson's lenient parsing accepts the unquoted keys and single-quoted strings here.
        List<HbProductVO> products = new Gson().fromJson("[{id:1,price:9,oldPrice:20,checked:true,productFeatures:["
                + "{feature:LOCATION,limitAmount:true,amountDesc:'10'},"
                + "{feature:LOCATION,limitAmount:true,amountDesc:'5',limitExpireTime:true,expireLength:7,expireUnit:DAY},"
                + "{feature:LOCATION}]},{id:2,price:1,oldPrice:2,productFeatures:[]}]",
                new TypeToken<List<HbProductVO>>() { }.getType());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        // The checked product is set before the data, so the first bind already marks product 1.
        HbProductAdapter adapter = new HbProductAdapter(activity).setCheckedProduct(products.get(0));
        recycler.setAdapter(adapter.setDatas(products));
        activity.setContentView(recycler);
        waitFor(() -> recycler.getChildCount() == 2);

        // The first feature gives 10次. The second gives 5次 plus 7天会员, from expireLength 7 and unit
        // DAY. The bare third gives 永久会员. The three lines are joined by newlines.
        assertEquals("10次\n5次7天会员\n永久会员", features(recycler, 0).getText().toString());
        assertEquals(View.VISIBLE, features(recycler, 0).getVisibility());
        assertEquals("", features(recycler, 1).getText().toString());
        assertEquals(View.GONE, features(recycler, 1).getVisibility());

        // Clicking the second row also unchecks the first product, so only one product stays
        // checked.
        recycler.getChildAt(1).performClick();
        assertTrue(adapter.getCheckedProduct() == products.get(1) && products.get(1).isChecked());
        assertFalse(products.get(0).isChecked());
    }

    private static TextView features(RecyclerView recycler, int position) {
        return recycler.getChildAt(position).findViewById(R.id.tv_product_features);
    }
}
