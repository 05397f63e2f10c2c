/*
 * Builds a tab cell: a RelativeLayout holding a CardView that wraps a RadioButton, an optional
 * coloured strip on the right, and an optional round dot badge placed at one corner of the card.
 * The constructor reads the XML attributes first. It then builds the card and button from them.
 * Last, when the badge style is on, it positions the badge against the card's layout params, so
 * that order must hold. Each check change runs one internal listener, which first forwards to the
 * caller's listener and then swaps the backgrounds, the card tint and the strip's visibility.
 * onMeasure either derives a height from the text line count or copies the parent's measured
 * height.
 */
package com.weldania.smsdk.myview.mall;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MallRadioButton extends RelativeLayout {
    private static final String TAG = "MallRadioButton";
    private RadioButton radioButton;
    private CardView cardView;

    /**
     * Background drawn on the button while it is checked; tabCheckChangeListener swaps it in.
     */
    @DrawableRes
    private
    int  selectedRes;
    /**
     * Background drawn while unchecked; it is also set once when the button is built.
     */
    @DrawableRes
    private
    int unSelectedRes;

    private int textColor;
    private float textSize;
    /**
     * Shadow size in pixels; it is the card's right and bottom content padding and is subtracted
     * from the badge margins so the badge sits over the padded edge.
     */
    private int dimensionOfShadow;
    /**
     * Width in pixels of the strip on the right; zero means no strip is created and hideView stays
     * null.
     */
    private float  unSelectedHideDimension;
    private int unSelectedHideColor;
    private View hideView;
    /**
     * Kept so that onMeasure can set the strip's height to the computed height.
     */
    private RelativeLayout.LayoutParams hideViewLayoutPara;
    /**
     * The caller's listener, run before the visual update on every check change, whether checked
     * or unchecked.
     */
    private CompoundButton.OnCheckedChangeListener customCheckChangeListener;
    private CompoundButton.OnCheckedChangeListener tabCheckChangeListener;

    private boolean isShowRedPointStyle;
    /*红点颜色和大小*/
    private int colorOfRedPoint;
    /**
     * Badge diameter in pixels; half of it is the overlap between badge and card.
     */
    private float widthOfRadioPoint;
    private CardView redPointCardView;
    /*红点出现的位置，上下左右：四个方向*/
    public final static int TOP_LEFT_RED_POINT_DIRECTION =1;
    public final static int TOP_RIGHT_RED_POINT_DIRECTION =2 ;
    public final static int BOTTOM_LEFT_RED_POINT_DIRECTION =3 ;
    public final static int BOTTOM_RIGHT_RED_POINT_DIRECTION =4 ;

    @IntDef({TOP_LEFT_RED_POINT_DIRECTION,TOP_RIGHT_RED_POINT_DIRECTION,BOTTOM_LEFT_RED_POINT_DIRECTION,BOTTOM_RIGHT_RED_POINT_DIRECTION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RedPointDirection{}
    /**
     * Read only by initRedPoint during construction; values outside the four constants fall to the
     * top-left layout.
     */
    private int directionOfRedPoint;
/*
**
***需要高度，自适应
****/
    private int defaultHeight;
    /**
     * When true, onMeasure sizes the view from its text; when false, it copies the parent's
     * measured height.
     */
    private boolean isNeedCountHeight;
    public MallRadioButton(Context context) {
        this(context,null);
    }

    public MallRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MallRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read first, because both builders below use the colours, sizes and
        // resources set here.
        initAttrs(attrs);
        initRadioButtonStyle(context);
        if (isShowRedPointStyle){
            // Runs after the card exists, because the badge layout edits the card's RelativeLayout
            // params.
            initRedPoint(context);
        }
    }

    /**
     * Builds the badge as a white, rounded CardView holding a dot view five pixels smaller and
     * tinted with colorOfRedPoint, so a thin white ring shows around the dot. Any exception is
     * logged and swallowed, which can leave the badge partly built or not added.
     */
    private void initRedPoint(Context context) {
        try {
            redPointCardView = new CardView(context, null);
            redPointCardView.setId(R.id.mall_red_point_id);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                redPointCardView.setCardBackgroundColor(context.getResources().getColor(R.color.white, null));
            } else {
                redPointCardView.setCardBackgroundColor(context.getResources().getColor(R.color.white));
            }
            // A 90 dp radius is larger than half of a small badge, so the card draws as a circle.
            redPointCardView.setRadius(AppContextHolder.dpToPx(90));

            View dotView = new View(context,null);

            // The card's params come from initRadioButtonStyle; rules are added to them here and
            // applied by setLayoutParams at the end.
            RelativeLayout.LayoutParams  cardPara = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
            RelativeLayout.LayoutParams  dotLayoutPara = new RelativeLayout.LayoutParams((int) widthOfRadioPoint,(int) widthOfRadioPoint);

            // Each case overlaps badge and card by half the badge width. With a 12 px badge,
            // top-left puts the badge at the parent's top-left and moves the card right of and
            // below it with -6 px margins, so the badge centre lands on the card's corner.
            switch (directionOfRedPoint){
                default:
                case TOP_LEFT_RED_POINT_DIRECTION:
                    dotLayoutPara.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    cardPara.addRule(RelativeLayout.RIGHT_OF,R.id.mall_red_point_id);
                    cardPara.leftMargin = (int) (- widthOfRadioPoint/2f);
                    cardPara.addRule(RelativeLayout.BELOW,R.id.mall_red_point_id);
                    cardPara.topMargin = (int) (- widthOfRadioPoint/2f);
                    break;
                // The badge goes right of the card, pulled back by half its width plus the shadow;
                // the card drops below the badge with a margin of minus half the badge width.
                case TOP_RIGHT_RED_POINT_DIRECTION:
                    dotLayoutPara.addRule(RelativeLayout.RIGHT_OF,R.id.mall_radio_card_view_id);
                    dotLayoutPara.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    dotLayoutPara.leftMargin = (int) (-widthOfRadioPoint/2f-dimensionOfShadow);

                    cardPara.addRule(RelativeLayout.BELOW,R.id.mall_red_point_id);
                    cardPara.topMargin = (int) (- widthOfRadioPoint/2f);
                    break;
                // The badge goes below the card, lifted by half its width plus the shadow, and the
                // card shifts right of the badge so the badge sits at its lower-left corner.
                case BOTTOM_LEFT_RED_POINT_DIRECTION:
                    dotLayoutPara.topMargin = (int) (-widthOfRadioPoint/2f-dimensionOfShadow);
                    dotLayoutPara.addRule(RelativeLayout.BELOW,R.id.mall_radio_card_view_id);
                    cardPara.addRule(RelativeLayout.RIGHT_OF,R.id.mall_red_point_id);
                    cardPara.leftMargin = (int) (- widthOfRadioPoint/2f);
                    break;
                // Only the badge moves here, below and right of the card with both margins pulled
                // back; the card keeps its params.
                case BOTTOM_RIGHT_RED_POINT_DIRECTION:
                    dotLayoutPara.addRule(RelativeLayout.BELOW,R.id.mall_radio_card_view_id);
                    dotLayoutPara.topMargin = (int) (-widthOfRadioPoint/2f-dimensionOfShadow);
                    dotLayoutPara.addRule(RelativeLayout.RIGHT_OF,R.id.mall_radio_card_view_id);
                    dotLayoutPara.leftMargin = (int) (-widthOfRadioPoint/2f-dimensionOfShadow);
                    break;
            }

            Drawable dotDrawable ;
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                dotDrawable =  context.getResources().getDrawable(R.drawable.x7_bg_soild_transpont_corner_45,null);
            }else{
                dotDrawable = context.getResources().getDrawable(R.drawable.x7_bg_soild_transpont_corner_45);
            }

            ColorStateList colorStateList = ColorStateList.valueOf(colorOfRedPoint);
            // mutate() gives this drawable its own state, so tinting it does not tint other users
            // of the same resource.
            DrawableCompat.setTintList(dotDrawable.mutate(),colorStateList);
            dotView.setBackground(dotDrawable.mutate());

            // Five pixels smaller than the badge card and centred, which leaves the white card
            // showing as a ring; a 12 px badge holds a 7 px dot.
            FrameLayout.LayoutParams dotParam = new FrameLayout.LayoutParams((int)widthOfRadioPoint-5,(int)widthOfRadioPoint-5);
            dotParam.gravity  = Gravity.CENTER;

            addView(redPointCardView,dotLayoutPara);
            redPointCardView.addView(dotView,dotParam);
            redPointCardView.setCardElevation(0);
            redPointCardView.setContentPadding(0,0,0,0);
            cardView.setLayoutParams(cardPara);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.logError(LogUtils.getExceptionInfo(e));
        }
    }

    /**
     * Builds the card-and-button pair, adds it to this layout, adds the optional strip and
     * installs the single check listener; the badge rules refer to the card id set here.
     */
    private void initRadioButtonStyle(Context context) {
        cardView = new CardView(context);
        cardView.setId(R.id.mall_radio_card_view_id);

        radioButton = new RadioButton(context);
        // With the button drawable removed, only text and background remain, so the backgrounds
        // carry the checked look.
        radioButton.setButtonDrawable(null);
        radioButton.setCompoundDrawables(null,null,null,null);
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setTextColor(textColor);
        // textSize is already in pixels from initAttrs or setTabTextSize, so PX avoids scaling it
        // a second time.
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        radioButton.setChecked(false);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/143.TTF");
        radioButton.setTypeface(typeface);
        radioButton.setBackgroundResource(unSelectedRes);
        cardView.setCardBackgroundColor(context.getResources().getColor(R.color.transparent));
        // Padding only the right and bottom edges reserves room for the shadow on those sides.
        cardView.setContentPadding(0,0,dimensionOfShadow,dimensionOfShadow);
        cardView.addView(radioButton);
        cardView.setCardElevation(0);//默认情况下不显示阴影

        RelativeLayout.LayoutParams cardParam = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(cardView,cardParam);

        // The strip is added after the card, so it draws above the card at the parent's right
        // edge.
        if (unSelectedHideDimension>0){
            hideView = new View(getContext());
            hideViewLayoutPara = new RelativeLayout.LayoutParams((int) unSelectedHideDimension, FrameLayout.LayoutParams.MATCH_PARENT);
            hideView.setBackgroundColor(unSelectedHideColor);
            hideViewLayoutPara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            addView(hideView,hideViewLayoutPara);
        }
        // The caller's listener runs first, so it sees the old backgrounds. When checked, the
        // strip is hidden, the card is tinted half-transparent black and the selected background
        // is set; when unchecked, the reverse happens and the card returns to transparent.
        tabCheckChangeListener = (buttonView, isChecked) -> {
            if (customCheckChangeListener!=null){
                customCheckChangeListener.onCheckedChanged(buttonView,isChecked);
            }
            if (isChecked){
                if (hideView!=null){
                    hideView.setVisibility(GONE);
                }
                cardView.setCardBackgroundColor(Color.parseColor("#80000000"));
                radioButton.setBackgroundResource(selectedRes);
            }else{
                if (hideView!=null){
                    hideView.setVisibility(VISIBLE);
                }
                cardView.setCardBackgroundColor(context.getResources().getColor(R.color.transparent));
                radioButton.setBackgroundResource(unSelectedRes);
            }
        };
        radioButton.setOnCheckedChangeListener(tabCheckChangeListener);
    }

    /**
     * Reads the mallRadioButtonStyle attributes into fields. getDimension defaults are raw pixels,
     * so the badge is 12 px wide when unset. The badge style is on unless an attribute turns it
     * off, and both backgrounds default to the same drawable.
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.mallRadioButtonStyle);
        colorOfRedPoint = typedArray.getColor(R.styleable.mallRadioButtonStyle_redPointColor, 0x00ffffff);
        widthOfRadioPoint = typedArray.getDimension(R.styleable.mallRadioButtonStyle_redPointWidth, 12);
        directionOfRedPoint =typedArray.getInt(R.styleable.mallRadioButtonStyle_redPointDirection,TOP_LEFT_RED_POINT_DIRECTION);
        unSelectedHideDimension = typedArray.getDimension(R.styleable.mallRadioButtonStyle_unSelectedHideDimension,0);
        dimensionOfShadow = (int) typedArray.getDimension(R.styleable.mallRadioButtonStyle_shadowDimension,0);

        // getLayoutDimension returns an int pixel size, so any fraction in the XML text size is
        // lost; unset gives 12 px.
        textSize = typedArray.getLayoutDimension(R.styleable.mallRadioButtonStyle_textSize,12);
        unSelectedHideColor = typedArray.getColor(R.styleable.mallRadioButtonStyle_unSelectedHideColor,0x00ffffff);
        textColor = typedArray.getColor(R.styleable.mallRadioButtonStyle_textColor,0);
        isShowRedPointStyle = typedArray.getBoolean(R.styleable.mallRadioButtonStyle_isShowRedPointStyle,true);
        selectedRes = typedArray.getResourceId(R.styleable.mallRadioButtonStyle_selectedBack, R.drawable.x7_mall_page_selected);
        unSelectedRes = typedArray.getResourceId(R.styleable.mallRadioButtonStyle_unSelectedBack, R.drawable.x7_mall_page_selected);
        isNeedCountHeight = typedArray.getBoolean(R.styleable.mallRadioButtonStyle_needCountHeight, false);

        // No attribute may be read after recycle() hands the array back.
        typedArray.recycle();
    }

    /**
     * INVISIBLE keeps the badge's space, so the card, which is laid out relative to it, does not
     * move.
     */
    public void hideRedPoint(){
        if (redPointCardView!=null){
            redPointCardView.setVisibility(INVISIBLE);
        }
    }
    public void showRedPoint(){
        if (redPointCardView!=null){
            redPointCardView.setVisibility(VISIBLE);
        }
    }

    /**
     * Only stores the value; initRedPoint reads it during construction.
     */
    public void setDirectionOfRedPoint(int directionOfRedPoint) {
        this.directionOfRedPoint = directionOfRedPoint;
    }

    public RadioButton getRadioButton() {
        return radioButton;
    }

    public void setTabText(CharSequence sequence){
        if (radioButton!=null){
            radioButton.setText(sequence);
        }
    }
    public void setTabGravity(int gravity){
        if (radioButton!=null){
            radioButton.setGravity(gravity);
        }
    }

    /**
     * Dip and sp values are converted to pixels before being applied.
     */
    public void setTabTextSize(int unit, float textSize) {
        // Any other unit, PX included, passes through unchanged and is then applied as pixels.
        switch (unit){
            case TypedValue.COMPLEX_UNIT_DIP:
                textSize = AppContextHolder.dpToPx(textSize);
                break;
            case TypedValue.COMPLEX_UNIT_SP:
                textSize = AppContextHolder.spToPx(textSize);
                break;
        }
        // Stored so that onMeasure's line-height formula uses the new size.
        this.textSize = textSize;
        if (radioButton!=null){
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.textSize);
        }
    }

    public void setTabTextSize( float textSize) {
        setTabTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
    }

    /**
     * Goes through the inner button, so tabCheckChangeListener runs whenever the state actually
     * changes.
     */
    public void setChecked(boolean isChecked){
        if (radioButton!=null){
            radioButton.setChecked(isChecked);
        }
    }
    /**
     * Replaces any earlier listener; MallTabLayout installs its own listener here.
     */
    public void setTabCheckChangeListener(CompoundButton.OnCheckedChangeListener  listener){
        this.customCheckChangeListener =listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure measures the children first, so the button's line count is ready below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try {
            if (isNeedCountHeight){
                int lineCount = radioButton.getLineCount();
                int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
                // Height is one text size per line plus one spare, plus
                // AppContextHolder.dpToPx(22). For example, two lines at 30 px, with that call
                // returning 44, give 3 * 30 + 44 = 134.
                int measuredHeight = (int) ((lineCount+1) * textSize + AppContextHolder.dpToPx(22));

                defaultHeight = measuredHeight;
                setMeasuredDimension(measuredWidth,measuredHeight);
                // hideViewLayoutPara is null when no strip exists.
                if (hideViewLayoutPara!=null){
                    hideViewLayoutPara.height = defaultHeight;
                }
            }else{
                // With no parent, or a parent not yet measured, the size from super.onMeasure
                // stands.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent!=null){
                    int parentHeight = parent.getMeasuredHeight();
                    if (parentHeight>0){
                        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
                        setMeasuredDimension(parentWidth,parentHeight);

                        // The card gives up half a badge width of the parent height, matching the
                        // badge overlap above it; a 100 px parent and a 12 px badge leave a 94 px
                        // card.
                        cardView.getLayoutParams().height = (int) (parentHeight - widthOfRadioPoint/2f);
                    }
                }
            }
        }catch (Exception e){
            // After a failure, the dimension last set by super.onMeasure or above stays in place.
            e.printStackTrace();
            LogUtils.logError(LogUtils.getExceptionInfo(e));
        }

    }
}
