/*
 * One page of the effect pager: it inflates a loading view, a title showing loading text and a
 * RecyclerView. setup then fills the RecyclerView with one banner's effects through an
 * EffectItemAdapter. Each loaded thumbnail calls the adapter's ready listener, which hides the
 * loading view. getAdapter returns null until setup has run.
 */
package app.effect.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bitmapcache.AppUtil;
import app.effect.ui.list.EffectItemAdapter;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;

public class EffectListPage extends RelativeLayout {

    private RecyclerView recyclerView;

    private EffectItemAdapter adapter;

    private View loadingView;

    private int itemSizePx;


    public EffectListPage(Context context) {
        super(context);


        initViews();
    }

    private void initViews() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.effectListPage, this, true);

        loadingView = findViewById(ViewIds.loadingView);

        TextView titleView = (TextView) findViewById(ViewIds.titleView);
        titleView.setTypeface(AppUtil.fontRegular);
        titleView.setText(StringRes.loadingText);
        recyclerView = (RecyclerView) findViewById(ViewIds.recyclerView);

        itemSizePx = AppUtil.dpToPx(70);

    }

    public void setup(int index, boolean pro) {

        adapter = new EffectItemAdapter(index, itemSizePx, getContext(),pro);

        // The slider build uses AppUtil's linear setup; the other build uses a four-column grid.
        if (AppUtil.isFotoSlider) {
            AppUtil.setupLinearLayout(recyclerView, true, false);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
            recyclerView.setLayoutManager(gridLayoutManager);
        }

        recyclerView.setAdapter(adapter);
        // The listener fires on every thumbnail load. hideLoading only acts while the view is
        // still visible, so later calls change nothing.
        adapter.setReadyListener(() -> hideLoading());
    }

    public EffectItemAdapter getAdapter() {
        return adapter;
    }

    private void hideLoading() {
        if (loadingView != null) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }
}
