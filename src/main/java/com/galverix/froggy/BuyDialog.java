/*
 * Shows a title-less dialog sized 300 by 300 dp, inflates its layout and fills its spinner with
 * drawable resource ids through a custom adapter. The activity given to the constructor supplies
 * the resources, the inflater and the adapter's context.
 */
package com.galverix.froggy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galverix.froggy.adapters.CustomArrayAdapter;

import java.util.ArrayList;

public class BuyDialog extends Dialog implements View.OnClickListener {
    Spinner what;
    EditText quantity;
    /**
     * Side length in dp, used for both width and height of the content and turned into pixels in
     * onCreate.
     */
    private final float SIZE = 300f;
    private View.OnClickListener mClickListener = null;
    /**
     * Drawable resource ids shown as spinner entries; each onCreate call appends one more.
     */
    private ArrayList<Integer> options = new ArrayList<>();
    private Activity mActivity;
    private static final String TAG = "BuyDialog";

    public BuyDialog(Activity a) {
        super(a);
        mActivity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, which follows
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The int cast truncates, so 300 dp at density 2.0 gives a 600 by 600 pixel layout.
        LinearLayout.LayoutParams dialogParams = new LinearLayout.LayoutParams((int) dp2px(mActivity, SIZE), (int) dp2px(mActivity, SIZE));
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialogLayout = (LinearLayout) inflater.inflate(R.layout.dialog_buy_good, null);
        setContentView(dialogLayout, dialogParams);
        quantity = findViewById(R.id.quantity);
        what = findViewById(R.id.what);
        options.add(R.drawable.bloast);
        CustomArrayAdapter adapter = new CustomArrayAdapter(mActivity, R.layout.layout_good, options);
        what.setAdapter(adapter);
    }

    /**
     * Scales dp by the display density, so 300 dp at density 3.0 returns 900.0.
     */
    public static float dp2px(Context ctx, float dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return dp * density;
    }

    @Override
    public void onClick(View view) {

    }

}
