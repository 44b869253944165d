/*
 * Shows each PicItemEntity as a row with its text and an image that the SimpleDraweeView loads
 * from the entity's image_url.
 */
package app.survey.adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dravilor.omnisurvey.R;
import com.dravilor.omnisurvey.bean.PicItemEntity;

import java.util.List;

public class PicMenuAdapter extends recycler.SingleLayoutAdapter<PicItemEntity> {
    public PicMenuAdapter(Context c, List<PicItemEntity> data) {
        super(c, R.layout.item_pic_menu, data);
    }

    @Override
    protected void bindItem(viewholder.ItemViewHolder holder, PicItemEntity bean, int position) {
        holder.setText(R.id.tvName, bean.text);

        SimpleDraweeView sdvImage = holder.getView(R.id.sdvImage);
        // Setting the URI on every bind replaces whatever image request a recycled row held
        // before.
        sdvImage.setImageURI(bean.image_url);
    }

}
