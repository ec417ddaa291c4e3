/*
 * Displays a list of Goods as four fixed tiles, one large and three small, followed by extra rows
 * for any further entries, and shows two section views depending on the count. Children are
 * inflated, sized and wired in onFinishInflate. setGoodsList stores the list and setGoodsData
 * rebuilds the display from it, after resetViews has returned every tile and section to an empty,
 * invisible state. Taps on a fixed tile are resolved by index into the stored goodsList, while
 * each extra row captures its own Goods in a listener. Both paths open the item's URL in a web
 * view titled with a goods-detail string.
 */
package com.velrito.agriculture.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrito.agriculture.R;
import com.velrito.agriculture.model.Goods;
import com.velrito.agriculture.util.CommonUtils;
import com.velrito.agriculture.util.DeviceUtils;

import java.util.List;

public class GoodsView extends LinearLayout implements View.OnClickListener {

    /**
     * Section views toggled by item count in setGoodsData: neither for one item, this one alone
     * for two to four items, both for five or more.
     */
    private View mViewWholesale;
    private View mViewRetail;

    /**
     * Four fixed tiles; tile n shows goodsList entry n-1 and reports its clicks through onClick.
     */
    private View mGoodsItem1;
    private ImageView mGoodsImage1;
    private TextView mGoodsName1, mGoodsPrice1;

    private View mGoodsItem2;
    private ImageView mGoodsImage2;
    private TextView mGoodsName2, mGoodsPrice2;

    private View mGoodsItem3;
    private ImageView mGoodsImage3;
    private TextView mGoodsName3, mGoodsPrice3;

    private View mGoodsItem4;
    private ImageView mGoodsImage4;
    private TextView mGoodsName4, mGoodsPrice4;

    /**
     * Holds one inflated row for each entry from index 4 onward.
     */
    private LinearLayout mListLayout;

    private Context mContext;

    /**
     * The list from the last setGoodsList call, held by reference. onClick indexes into it when a
     * fixed tile is tapped.
     */
    private List<Goods> goodsList;

    public GoodsView(Context context) {
        super(context);
        mContext = context;
    }

    public GoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public GoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Children exist only after inflation from XML. initViews must run before initData and
     * initListeners because both use the fields it assigns.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.widget_goods_view, this);

        mViewWholesale = findViewById(R.id.view_wholesale);
        mViewRetail = findViewById(R.id.view_retail);

        mGoodsItem1 = findViewById(R.id.goods_item_1);
        mGoodsImage1 = (ImageView) findViewById(R.id.image_item_1);
        mGoodsName1 = (TextView) findViewById(R.id.name_item_1);
        mGoodsPrice1 = (TextView) findViewById(R.id.price_item_1);

        mGoodsItem2 = findViewById(R.id.goods_item_2);
        mGoodsImage2 = (ImageView) findViewById(R.id.image_item_2);
        mGoodsName2 = (TextView) findViewById(R.id.name_item_2);
        mGoodsPrice2 = (TextView) findViewById(R.id.price_item_2);

        mGoodsItem3 = findViewById(R.id.goods_item_3);
        mGoodsImage3 = (ImageView) findViewById(R.id.image_item_3);
        mGoodsName3 = (TextView) findViewById(R.id.name_item_3);
        mGoodsPrice3 = (TextView) findViewById(R.id.price_item_3);

        mGoodsItem4 = findViewById(R.id.goods_item_4);
        mGoodsImage4 = (ImageView) findViewById(R.id.image_item_4);
        mGoodsName4 = (TextView) findViewById(R.id.name_item_4);
        mGoodsPrice4 = (TextView) findViewById(R.id.price_item_4);

        mListLayout = (LinearLayout) findViewById(R.id.item_list);
    }

    private void initData() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Large tile image: three fifths of the screen width less dp2px(20), with a 5:4 aspect. On
        // a 1080 px screen where dp2px(20) is 40, width is 1040 * 3 / 5 = 624 and height is 624 *
        // 4 / 5 = 499 after integer division.
        ViewGroup.LayoutParams paramTop = mGoodsImage1.getLayoutParams();
        paramTop.width = (dm.widthPixels - DeviceUtils.dp2px(20)) * 3 / 5;
        paramTop.height = paramTop.width * 4 / 5;
        mGoodsImage1.setLayoutParams(paramTop);

        // The three small tiles share one height, the screen width less dp2px(40) split in three,
        // e.g. (1080 - 80) / 3 = 333. The same LayoutParams object is set on all three, so a later
        // change made through one image applies to all of them.
        ViewGroup.LayoutParams paramMiddle = mGoodsImage2.getLayoutParams();
        paramMiddle.height = (dm.widthPixels - DeviceUtils.dp2px(40)) / 3;
        mGoodsImage2.setLayoutParams(paramMiddle);
        mGoodsImage3.setLayoutParams(paramMiddle);
        mGoodsImage4.setLayoutParams(paramMiddle);
    }

    private void setGoodsData() {
        // A null or empty list hides the whole view rather than showing blank tiles.
        if(goodsList == null || goodsList.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Resets before filling, so tiles, sections and rows left from a longer previous list
            // do not remain.
            resetViews();
            int size = goodsList.size();
            // Example: three items show the wholesale view only, six items show both, and one item
            // shows neither because resetViews left them invisible.
            if(size > 4) {
                mViewWholesale.setVisibility(View.VISIBLE);
                mViewRetail.setVisibility(View.VISIBLE);
            } else if(size > 1) {
                mViewWholesale.setVisibility(View.VISIBLE);
            }

            // The switch maps indexes 0 to 3 onto the fixed tiles, each with its own placeholder,
            // and sends every later index to the list.
            for(int i = 0 ; i < size ; i ++) {
                Goods goods = goodsList.get(i);
                switch (i) {
                    case 0:
                        CommonUtils.showImage(mContext, mGoodsImage1, R.drawable.ic_place_holder_5v4, goods.image);
                        mGoodsName1.setText(goods.name);
                        mGoodsPrice1.setText(mContext.getString(R.string.text_goods_price, String.valueOf(goods.price)));
                        mGoodsItem1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        CommonUtils.showImage(mContext, mGoodsImage2, R.drawable.ic_place_holder_1v1, goods.image);
                        mGoodsName2.setText(goods.name);
                        mGoodsPrice2.setText(mContext.getString(R.string.text_goods_price, String.valueOf(goods.price)));
                        mGoodsItem2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        CommonUtils.showImage(mContext, mGoodsImage3, R.drawable.ic_place_holder_1v1, goods.image);
                        mGoodsName3.setText(goods.name);
                        mGoodsPrice3.setText(mContext.getString(R.string.text_goods_price, String.valueOf(goods.price)));
                        mGoodsItem3.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        CommonUtils.showImage(mContext, mGoodsImage4, R.drawable.ic_place_holder_1v1, goods.image);
                        mGoodsName4.setText(goods.name);
                        mGoodsPrice4.setText(mContext.getString(R.string.text_goods_price, String.valueOf(goods.price)));
                        mGoodsItem4.setVisibility(View.VISIBLE);
                        break;
                    // Entries from index 4 become list rows; with six items, entries 4 and 5 add
                    // two rows.
                    default:
                        mListLayout.addView(getGoodsItemView(goods), new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        break;
                }
            }
        }
    }

    public void setGoodsList(List<Goods> list) {
        goodsList = list;
        setGoodsData();
        // Schedules a redraw of this view once the children have been updated.
        postInvalidate();
    }

    private void resetViews() {
        // INVISIBLE rather than GONE, so hidden tiles and sections still take up their space in
        // the layout.
        mViewWholesale.setVisibility(View.INVISIBLE);
        mViewRetail.setVisibility(View.INVISIBLE);

        mGoodsItem1.setVisibility(View.INVISIBLE);
        mGoodsItem2.setVisibility(View.INVISIBLE);
        mGoodsItem3.setVisibility(View.INVISIBLE);
        mGoodsItem4.setVisibility(View.INVISIBLE);

        // Each tile is loaded again with the same placeholder setGoodsData uses for it, and its
        // name and price are cleared.
        CommonUtils.showImage(mContext, mGoodsImage1, R.drawable.ic_place_holder_5v4, "");
        mGoodsName1.setText("");
        mGoodsPrice1.setText("");

        CommonUtils.showImage(mContext, mGoodsImage2, R.drawable.ic_place_holder_1v1, "");
        mGoodsName2.setText("");
        mGoodsPrice2.setText("");

        CommonUtils.showImage(mContext, mGoodsImage3, R.drawable.ic_place_holder_1v1, "");
        mGoodsName3.setText("");
        mGoodsPrice3.setText("");

        CommonUtils.showImage(mContext, mGoodsImage4, R.drawable.ic_place_holder_1v1, "");
        mGoodsName4.setText("");
        mGoodsPrice4.setText("");

        // Drops the rows an earlier call added for entries from index 4 onward.
        mListLayout.removeAllViews();
    }

    private void initListeners() {
        // Only the four fixed tiles use this listener; list rows get their own in
        // getGoodsItemView.
        mGoodsItem1.setOnClickListener(this);
        mGoodsItem2.setOnClickListener(this);
        mGoodsItem3.setOnClickListener(this);
        mGoodsItem4.setOnClickListener(this);
    }

    private View getGoodsItemView(final Goods goods) {
        // Inflated without a parent, so setGoodsData supplies the row's layout params when it adds
        // the row. Unlike the fixed tiles, rows also show the sale count.
        View itemView = View.inflate(mContext, R.layout.item_goods, null);
        ImageView goodsImage = (ImageView) itemView.findViewById(R.id.goods_image);
        TextView goodsName = (TextView) itemView.findViewById(R.id.goods_name);
        TextView goodsPrice = (TextView) itemView.findViewById(R.id.goods_price);
        TextView goodsSaleNum = (TextView) itemView.findViewById(R.id.goods_sale_num);

        CommonUtils.showImage(mContext, goodsImage, R.drawable.ic_place_holder_3v2, goods.image);
        goodsName.setText(goods.name);
        goodsPrice.setText(mContext.getString(R.string.text_goods_price, String.valueOf(goods.price)));
        goodsSaleNum.setText(mContext.getString(R.string.text_goods_sale_num, String.valueOf(goods.saleNum)));

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showGoodsDetail(goods);
            }
        });

        return itemView;
    }

    /**
     * Opens the goods URL in a web view whose title is the goods-detail string.
     */
    private void showGoodsDetail(Goods goods) {
        if(goods != null) {
            CommonUtils.jumpToWebView(mContext, goods.url, mContext.getString(R.string.text_goods_detail));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods_item_1:
                // Each case checks that the list is long enough before indexing it, so a tap never
                // reads past its end; tile n maps to index n-1.
                if(goodsList != null && goodsList.size() >= 1) {
                    showGoodsDetail(goodsList.get(0));
                }
                break;
            case R.id.goods_item_2:
                if(goodsList != null && goodsList.size() >= 2) {
                    showGoodsDetail(goodsList.get(1));
                }
                break;
            case R.id.goods_item_3:
                if(goodsList != null && goodsList.size() >= 3) {
                    showGoodsDetail(goodsList.get(2));
                }
                break;
            case R.id.goods_item_4:
                if(goodsList != null && goodsList.size() >= 4) {
                    showGoodsDetail(goodsList.get(3));
                }
                break;
            default:
                break;
        }
    }

}
