/*
 * Supplies the survey guide's pager with one fragment per page. getItem only stores the page index
 * in the fragment's arguments, and GuidePage reads it back in onCreateView to pick the image and
 * the caption from the two parallel arrays. The page count comes from IMAGES, so CAPTIONS needs at
 * least as many entries.
 */
package app.survey.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilor.omnisurvey.R;

/**
 * The survey guide's pages, one image and caption each.
 */
public class GuidePagerAdapter extends FragmentPagerAdapter {
    /**
     * Parallel to CAPTIONS: index 0 of each array makes page 0, index 1 makes page 1, and so on.
     */
    private static final int[] IMAGES = {R.drawable.survey_guide1, R.drawable.survey_guide2, R.drawable.survey_guide3};
    private static final int[] CAPTIONS = {R.string.survey_guide1, R.string.survey_guide2, R.string.survey_guide3};

    public GuidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment page = new GuidePage();
        Bundle args = new Bundle();
        // The index travels in the arguments rather than a constructor, so a fragment the system
        // recreates with the no-argument constructor still knows its page.
        args.putInt("position", position);
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return IMAGES.length;
    }

    public static class GuidePage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View page = inflater.inflate(R.layout.item_guide, container, false);
            // The key must match the one written in getItem; a position of 3 or more would run
            // past both arrays.
            int position = getArguments().getInt("position");
            ((ImageView) page.findViewById(R.id.ivGuide)).setImageResource(IMAGES[position]);
            ((TextView) page.findViewById(R.id.tvDes)).setText(CAPTIONS[position]);
            return page;
        }
    }
}
