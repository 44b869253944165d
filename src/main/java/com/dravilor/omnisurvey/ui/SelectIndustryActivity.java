/*
 * Shows the industry names from a string-array resource as a vertical, divider-separated list and
 * returns the tapped one to the calling activity. initView sets up the RecyclerView and then calls
 * setupAdapter, which builds the entity list with loadIndustries and keeps it in the industries
 * field so the click handler can look up the tapped position. Choosing a row finishes with
 * RESULT_OK and an "industry" extra, while the back icon finishes with no result set.
 */
package com.dravilor.omnisurvey.ui;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.base.BaseActivity;
import com.dravilor.omnisurvey.bean.IndustryEntity;

import app.survey.adapter.IndustryAdapter;
import app.survey.adapter.ItemClickListener;
import recycler.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectIndustryActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.rvIndustry)
    RecyclerView rvIndustry;

    /**
     * The adapter gets this same list instance, so a position from a click indexes the same entry
     * that the row shows.
     */
    private List<IndustryEntity> industries;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_industry;
    }

    /**
     * Builds one IndustryEntity per resource string, in resource order, and sets only its name; an
     * empty array gives an empty list.
     */
    private List<IndustryEntity> loadIndustries() {
        String[] names = getResources().getStringArray(R.array.industries);
        List<IndustryEntity> result = new ArrayList<>();
        for (String name : names) {
            IndustryEntity industry = new IndustryEntity();
            industry.name = name;
            result.add(industry);
        }

        return result;
    }

    private void setupAdapter() {
        industries = loadIndustries();
        BaseRecyclerAdapter<IndustryEntity> adapter = new IndustryAdapter(this, industries);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                Intent intent = new Intent();
                // The caller reads the entry back under the key "industry".
                intent.putExtra("industry", industries.get(position));

                setResult(RESULT_OK, intent);
                finish();
            }
        });

        rvIndustry.setAdapter(adapter);
    }

    @Override
    public void initView() {
        setTitleText("选择行业");
        rvIndustry.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Replaces the default divider drawable with the app's list_divider.
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider));
        rvIndustry.addItemDecoration(dividerItemDecoration);
        setupAdapter();
    }

    @OnClick(R.id.ivLeft)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivLeft) {
            finish();
        }
    }
}
