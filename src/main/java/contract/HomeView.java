package contract;

import com.dravilor.omnisurvey.base.BaseView;

/**
 * The home screen listing the user's surveys.
 */
public interface HomeView extends BaseView {
}
