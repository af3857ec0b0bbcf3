/*
 * Renders the settings screen as a RecyclerView of headers, icon buttons and empty spacer rows,
 * built from the list SettingUtils.getSettingItems returns at construction. getItemViewType maps
 * each item's layout type to a number. onCreateViewHolder picks the layout and holder class by
 * that number, and onBindViewHolder casts the holder back by the same number, so the three
 * switches must agree. Button rows resolve their button type from the item id and report it to
 * OnSettingClickListener when tapped. Two button types get titles computed at bind time instead of
 * the item's own title.
 */
package com.mitano.connect.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitano.connect.R;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.enums.TruFusionAccountStatus;
import com.mitano.connect.model.setting.SettingItem;
import com.mitano.connect.utils.ConvertUtils;
import com.mitano.connect.utils.SettingUtils;

import java.util.List;

public class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Spacer heights handed to ConvertUtils.convertToDp. This small one is used for DIVIDE_SMALL
     * items and the large one below for DIVIDE_LARGE.
     */
    private final int DIVIDE_HEIGHT_SMALL = 22;
    private final int DIVIDE_HEIGHT_LARGE = 40;

    private List<SettingItem> settingItemList;
    private OnSettingClickListener settingClickListener;
    private Context context;

    public SettingAdapter(OnSettingClickListener settingClickListener, Context context){
        this.settingClickListener = settingClickListener;
        // The item list is read once here, and nothing in this class reloads it.
        this.settingItemList = SettingUtils.getSettingItems();
        this.context = context;
    }

    // View types: 1 = header, 2 = button, 3 = small divider, 4 = large divider
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View settingView;
        switch (viewType){
            case 1:
                settingView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_setting_header_item, parent, false);
                return new SettingTitleViewHolder(settingView);
            case 2:
                settingView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_setting_btn_item, parent, false);
                return new SettingButtonViewHolder(settingView);
            // Both divider types share one layout and holder class. The height is applied in
            // onBindViewHolder, so a recycled divider holder is resized on every bind.
            case 3:
            case 4:
                settingView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_divide_empty, parent, false);
                return new SettingDivideViewHolder(settingView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switching on the holder's view type, not the item's, keeps each cast matched to the
        // holder class created for that type.
        switch (holder.getItemViewType()){
            case 1:
                SettingTitleViewHolder titleVH = (SettingTitleViewHolder) holder;
                titleVH.bindData(settingItemList.get(position));
                break;
            case 2:
                SettingButtonViewHolder buttonVH = (SettingButtonViewHolder) holder;
                buttonVH.bindData(settingItemList.get(position));
                break;
            case 3:
                SettingDivideViewHolder smallDivideVH = (SettingDivideViewHolder) holder;
                smallDivideVH.bindData(DIVIDE_HEIGHT_SMALL);
                break;
            case 4:
                SettingDivideViewHolder largeDivideVH = (SettingDivideViewHolder) holder;
                largeDivideVH.bindData(DIVIDE_HEIGHT_LARGE);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a DIVIDE_LARGE item yields 4, which creates a divider holder that is bound
        // with DIVIDE_HEIGHT_LARGE.
        switch (settingItemList.get(position).getLayoutType()){
            case HEADER:
                return 1;
            case BUTTON:
                return 2;
            case DIVIDE_SMALL:
                return 3;
            case DIVIDE_LARGE:
                return 4;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return settingItemList.size();
    }

    public class SettingTitleViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.settingHeader)
        TextView title;

        public SettingTitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(SettingItem settingItem){
            title.setText(settingItem.getTitle());
        }
    }

    public class SettingButtonViewHolder extends RecyclerView.ViewHolder{

        /**
         * Stored at bind time so that clickRoot looks up the button type of whichever item this
         * recycled holder currently shows.
         */
        SettingItem settingItem;
        @BindView(R.id.settingItemIcon)
        ImageView icon;
        @BindView(R.id.settingItemTitle)
        TextView title;

        public SettingButtonViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(SettingItem settingItem){
            boolean isChangeThemeModeItem = SettingUtils.getButtonTypeById(settingItem.getId()) == SettingUtils.SettingButtonType.THEME_MODE;
            boolean isTruFusionItem = SettingUtils.getButtonTypeById(settingItem.getId()) == SettingUtils.SettingButtonType.TRU_FUSION;
            icon.setImageResource(settingItem.getResId());
            String titleText = settingItem.getTitle();
            if(isChangeThemeModeItem){
                titleText = getTextForThemeModeItem();
            } else if (isTruFusionItem){
                titleText = getTextForTruFusionItem();
            }
            title.setText(titleText);
            this.settingItem = settingItem;
        }

        private String getTextForThemeModeItem(){
            // The mode name comes from the switch_to_mode_name resource, while the surrounding
            // words are fixed English text.
            return "Switch to " + itemView.getResources().getString(R.string.switch_to_mode_name) + " mode";
        }

        private String getTextForTruFusionItem(){
            // Any status other than NOT_LINKED counts as linked and shows your_trufusion. Only
            // NOT_LINKED shows connect_your_trufusion. The status is read from preferences on
            // every bind, not cached.
            boolean isLinked = CorePreferencesImpl.getPreferences()
                    .getTruFusionAccountStatus() != TruFusionAccountStatus.NOT_LINKED;
            return itemView.getResources()
                    .getString(isLinked ? R.string.your_trufusion : R.string.connect_your_trufusion);
        }

        @OnClick(R.id.settingItemRoot)
        public void clickRoot(){
            settingClickListener.onButtonClick(SettingUtils.getButtonTypeById(settingItem.getId()));
        }
    }

    public class SettingDivideViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.divideEmpty) View view;

        public SettingDivideViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(int height){
            // The raw height is passed through ConvertUtils.convertToDp with the adapter's
            // context. The result becomes the divider's height at full parent width.
            int dp = ConvertUtils.convertToDp(context,height);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, dp);
            view.setLayoutParams(params);
            view.requestLayout();
        }
    }

    public interface OnSettingClickListener {

        void onButtonClick(SettingUtils.SettingButtonType type);
    }
}
