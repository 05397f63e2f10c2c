/*
 * Wires a chat's input bar, found by id inside the given root view, to the hosting screen. Text is
 * trimmed, turned into a text message with extra data and handed to the container's proxy; the box
 * is emptied only when the proxy accepts it. The emoji picker is inflated on first opening and
 * reused after that. It is closed when the box is touched or the keyboard shows, and opening it
 * hides the keyboard. Button taps are also forwarded to the global input listener when one is set.
 * A flag gates the customer-service button and the tip shown beside it.
 */
package com.netease.nim.uikit.business.session.module.input;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weldania.x7market.component_base.emoji.EmojiHelper;
import com.weldania.x7market.component_base.emoji.EmojiSelectListener;
import com.weldania.x7market.component_base.emoji.EmoticonPickerView;

/**
 * The input bar of a team chat: the text box with its send button, the emoji and sticker picker,
 * the picture and customer-service buttons, and inserting @names and blessing bag commands.
 */
public class X7InputPanel implements EmojiSelectListener {

    /** Shows or hides the tip pointing at the customer-service button. */
    public interface CustomerServiceTipHolder {
        /** @param isNowhere the button is gone, so the tip need not come back */
        void hide(boolean isNowhere);

        /**
         * Called only from setCustomerServiceTipHolder, and only while customer service is
         * enabled.
         */
        void show();
    }

    private final Container container;
    private final View view;
    private final SessionCustomization customization;

    private EditText messageEditText;
    private View sendMessageButton;
    private ImageView emojiButton;
    private LinearLayout emoticonPickerLayout;
    private EmoticonPickerView emoticonPickerView;
    private View pickImageButton;
    private View customerServiceButton;

    /**
     * Starts true, so a tip holder set before any enableCustomerService call is shown at once;
     * while false, openCustomerService does nothing.
     */
    private boolean customerServiceEnabled = true;
    /**
     * May be null; every use checks it first.
     */
    private CustomerServiceTipHolder customerServiceTipHolder;

    /**
     * One shared listener, so setTextMessageButton can attach the same send action to a
     * replacement button.
     */
    private final View.OnClickListener sendClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onTextMessageSendButtonPressed();
        }
    };

    /**
     * init runs here and dereferences every view it looks up, so the root must contain all six
     * ids.
     */
    public X7InputPanel(Container container, View view, SessionCustomization customization) {
        this.container = container;
        this.view = view;
        this.customization = customization;
        init();
    }

    private void init() {
        messageEditText = view.findViewById(R.id.editTextMessage);
        sendMessageButton = view.findViewById(R.id.buttonSendMessage);
        emojiButton = view.findViewById(R.id.emoji_button);
        // Only the container; the picker view itself is inflated later, on the first
        // toggleEmojiLayout.
        emoticonPickerLayout = view.findViewById(R.id.emoticon_picker_view);
        pickImageButton = view.findViewById(R.id.pick_image_button);
        customerServiceButton = view.findViewById(R.id.customer_service_button);

        // setFilters replaces any filters the box already had with this single length limit from
        // the UIKit options.
        messageEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(NimUIKitImpl.getOptions().maxInputTextLength)});
        // Going through setTextMessageButton gives the first button and box the same listeners
        // that any later replacement gets.
        setTextMessageButton(sendMessageButton, messageEditText);

        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is toggled before the listener hears of the tap.
                toggleEmojiLayout();
                InputPanelEventListener listener = NimUIKitImpl.getInputPanelListener();
                if (listener != null) {
                    listener.onPickEmojiIconClicked();
                }
            }
        });
        pickImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickUserImage();
            }
        });
        customerServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCustomerService();
            }
        });
    }

    /** Sends with this button what is written in this box (the box is swapped on rotation). */
    public void setTextMessageButton(View sendButton, EditText editText) {
        // Later sends, @ inserts and emoji all use the new box, because every method reads these
        // fields.
        this.sendMessageButton = sendButton;
        this.messageEditText = editText;
        sendButton.setOnClickListener(sendClick);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial press acts, so a drag or release over the box does not close
                // the picker again.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideEmojiLayout();
                    InputPanelEventListener listener = NimUIKitImpl.getInputPanelListener();
                    if (listener != null) {
                        listener.onMessageEditTouched();
                    }
                }
                // Not consuming the touch lets the box still take focus, place the cursor and open
                // the keyboard.
                return false;
            }
        });
    }

    public EditText getMessageEditText() {
        return messageEditText;
    }

    public ImageView getSendEmojiIv() {
        return emojiButton;
    }

    public LinearLayout getEmoticonPickerView() {
        return emoticonPickerLayout;
    }

    private void onTextMessageSendButtonPressed() {
        // The listener is told before the empty check, so it also hears taps that send nothing.
        InputPanelEventListener listener = NimUIKitImpl.getInputPanelListener();
        if (listener != null) {
            listener.onSendMsgBtnClicked();
        }
        // "  hi  " is sent as "hi"; text made only of spaces counts as empty, a toast is shown and
        // the box is left as it was.
        String text = messageEditText.getText().toString().trim();
        if (text.isEmpty()) {
            ToastHelper.showToast(container.activity, container.activity.getString(R.string.x7base_X7InputPanel_inputContent));
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(container.account, container.sessionType, text);
        X7Util.addExtraMessageData(message);
        // When the proxy refuses, the text stays in the box so it can be sent again.
        if (container.proxy.sendMessage(message)) {
            restoreText(true);
        }
    }

    /** Clears the box when asked; the cursor goes to the end. */
    public void restoreText(boolean clearText) {
        if (clearText) {
            messageEditText.setText("");
        }
        // After clearing, the text length is 0, so the cursor goes to position 0.
        messageEditText.setSelection(messageEditText.getText().length());
    }

    /** Writes a blessing bag's command into the box, ready to send. */
    public void setBlessBagCommand(String command) {
        // A null command leaves the box untouched; any other command replaces its whole content.
        if (command == null) {
            return;
        }
        messageEditText.setText(command);
        messageEditText.setSelection(messageEditText.getText().length());
    }

    /**
     * Writes "@name " at the cursor. When the box already ends with the "@" just typed, only the
     * name is added.
     */
    public void setTextWithAit(String name, boolean afterTypedAt) {
        Editable editable = messageEditText.getText();
        // getSelectionStart returns -1 when there is no selection, so it is clamped to 0.
        int cursor = Math.max(0, messageEditText.getSelectionStart());
        // Example: the box holds "hi @", the cursor is at 4 and afterTypedAt is true; the
        // character at 3 is '@', so "Tom " gives "hi @Tom " with the cursor at 8. With
        // afterTypedAt false it gives "hi @@Tom ".
        boolean atTyped = afterTypedAt && cursor > 0 && editable.charAt(cursor - 1) == '@';
        String insert = (atTyped ? "" : "@") + name + " ";
        editable.insert(cursor, insert);
        // Clamped to the text's length so setSelection is never given a position past the end.
        messageEditText.setSelection(Math.min(editable.length(), cursor + insert.length()));
    }

    /**
     * Does from code what a touch on the box does, and also opens the keyboard and tells the proxy
     * the panel expanded.
     */
    public void performTouchMessageEdit() {
        hideEmojiLayout();
        messageEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) container.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(messageEditText, 0);
        container.proxy.onInputPanelExpand();
    }

    /** The keyboard opened or closed; an open keyboard closes the emoji picker. */
    public void notifyKeyboardShowState(boolean shown) {
        // A closing keyboard leaves the picker as it is.
        if (shown) {
            hideEmojiLayout();
        }
    }

    public void pickUserImage() {
        // Only forwards the tap; nothing happens when no input listener is set.
        InputPanelEventListener listener = NimUIKitImpl.getInputPanelListener();
        if (listener != null) {
            listener.onPickPictureIconClicked();
        }
    }

    public void openCustomerService() {
        // While disabled, neither the tip nor the listener is touched.
        if (!customerServiceEnabled) {
            return;
        }
        if (customerServiceTipHolder != null) {
            // false: the tip is hidden but the button stays, unlike enableCustomerService(false),
            // which passes true.
            customerServiceTipHolder.hide(false);
        }
        InputPanelEventListener listener = NimUIKitImpl.getInputPanelListener();
        if (listener != null) {
            listener.onCustomerServiceClicked();
        }
    }

    /** Shows or removes the customer-service button (and its tip). */
    public void enableCustomerService(boolean enable) {
        customerServiceEnabled = enable;
        customerServiceButton.setVisibility(enable ? View.VISIBLE : View.GONE);
        // Re-enabling does not show the tip again; only setCustomerServiceTipHolder shows it.
        if (!enable && customerServiceTipHolder != null) {
            customerServiceTipHolder.hide(true);
        }
    }

    public void setCustomerServiceTipHolder(CustomerServiceTipHolder holder) {
        this.customerServiceTipHolder = holder;
        // A new holder is shown at once when the button is enabled; passing null just drops the
        // old holder without hiding it.
        if (holder != null && customerServiceEnabled) {
            holder.show();
        }
    }

    private void toggleEmojiLayout() {
        // Closing only hides the picker; the keyboard is not reopened and the proxy is not told.
        if (emoticonPickerLayout.getVisibility() == View.VISIBLE) {
            hideEmojiLayout();
            return;
        }
        InputMethodManager imm = (InputMethodManager) container.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first so it and the picker are not open together.
        imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
        // Inflated only once, with attachToRoot false and then added by hand, and kept in the
        // field for every later opening.
        if (emoticonPickerView == null) {
            // inflated, as the picker binds its views when it is inflated from a layout
            emoticonPickerView = (EmoticonPickerView) LayoutInflater.from(container.activity)
                    .inflate(R.layout.nim_emoticon_picker_view, emoticonPickerLayout, false);
            emoticonPickerView.setActivity(container.activity);
            emoticonPickerView.setWithSticker(true);
            emoticonPickerLayout.addView(emoticonPickerView);
        }
        // Data is reloaded on each opening, with this panel as the listener for picks.
        emoticonPickerView.loadData(this);
        emoticonPickerLayout.setVisibility(View.VISIBLE);
        container.proxy.onInputPanelExpand();
    }

    private void hideEmojiLayout() {
        // Also called from the box's touch listener and from notifyKeyboardShowState, so it skips
        // a root that has no picker container.
        if (emoticonPickerLayout != null) {
            emoticonPickerLayout.setVisibility(View.GONE);
        }
    }

    /** An emoji picked: its text goes in at the cursor, shown as its picture; the picker's delete ("/DEL") deletes as the key does. */
    @Override
    public void onEmojiSelected(String emojiText) {
        // The picker's delete sends only a key-down DEL, which removes the character before the
        // cursor just as the keyboard's delete key does.
        if ("/DEL".equals(emojiText)) {
            messageEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            return;
        }
        Editable editable = messageEditText.getText();
        // A missing selection (-1) becomes 0, and end is kept at least start, so a selected range
        // is replaced rather than inserted into.
        int start = Math.max(0, messageEditText.getSelectionStart());
        int end = Math.max(start, messageEditText.getSelectionEnd());
        editable.replace(start, end, emojiText);
        // Given the start and the emoji text's length, so only the inserted range is converted to
        // its picture.
        EmojiHelper.replaceEmoji(container.activity, editable, start, emojiText.length());
    }

    /** A sticker picked: it is sent at once as a sticker message. */
    @Override
    public void onStickerSelected(String category, String item) {
        // Without a customization, sticker picks are ignored.
        if (customization == null) {
            return;
        }
        MsgAttachment attachment = customization.createStickerAttachment(category, item);
        // A sticker the customization cannot build is not sent.
        if (attachment == null) {
            return;
        }
        IMMessage message = MessageBuilder.createCustomMessage(container.account, container.sessionType,
                container.activity.getString(R.string.uikit_sticker_message), attachment);
        X7Util.addExtraMessageData(message);
        // The result is ignored: a refused sticker is simply not sent, and nothing is shown.
        container.proxy.sendMessage(message);
    }
}
