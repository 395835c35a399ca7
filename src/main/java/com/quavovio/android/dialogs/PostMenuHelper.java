/*
 * Builds a title-less menu dialog with seven rows, each wired to this object's onClick. onClick
 * maps the tapped row to one listener method and then closes the dialog. Four boolean flags decide
 * which rows are visible. Every flag setter re-runs updateItems at once, so flags may be set in
 * any order and changed after construction. Callers use Builder, chain setEventListener and the
 * flag setters, then call show.
 */
package com.quavovio.android.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.quavovio.android.R;

public class PostMenuHelper implements View.OnClickListener {

    public static class PostMenuEventListener {
        public void onSendMessage() {}

        public void onBlockUser() {}

        public void onComplain() {}

        public void onEdit() {}

        public void onDelete() {}

        public void onTagRemove() {}

        public void onSave() {}
    }

    private PostMenuEventListener eventListener;
    /**
     * All flags start false, which leaves only send message and complain visible.
     */
    private boolean hasSaveOption = false;
    private boolean hasPrivateOptions = false;
    private boolean hasBlockOption = false;
    private boolean hasRemoveTagOption = false;

    private Dialog dialog;
    private LinearLayout blockUserOption;
    private LinearLayout sendMessageOption;
    private LinearLayout complainOption;
    private LinearLayout deleteOption;
    private LinearLayout editOption;
    private LinearLayout removeTagOption;
    private LinearLayout saveOption;

    /**
     * Always throws, so an instance can only be made with a context.
     */
    public PostMenuHelper() {
        throw new IllegalArgumentException("Must setup dialog context");
    }

    /**
     * Every id looked up below must exist in the layout, because each result is used at once.
     * updateItems runs last so the rows match the default flags before the first show.
     */
    public PostMenuHelper(Context context) {
        this.dialog = new Dialog(context);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.post_menu_dialog);

        this.blockUserOption = this.dialog.findViewById(R.id.menu_block_user);
        this.blockUserOption.setOnClickListener(this);

        this.sendMessageOption = this.dialog.findViewById(R.id.menu_send_message);
        this.sendMessageOption.setOnClickListener(this);

        this.complainOption = this.dialog.findViewById(R.id.menu_complain_post);
        this.complainOption.setOnClickListener(this);

        this.deleteOption = this.dialog.findViewById(R.id.menu_delete_post);
        this.deleteOption.setOnClickListener(this);

        this.editOption = this.dialog.findViewById(R.id.menu_edit_image);
        this.editOption.setOnClickListener(this);

        this.removeTagOption = this.dialog.findViewById(R.id.menu_remove_tag);
        this.removeTagOption.setOnClickListener(this);

        this.saveOption = this.dialog.findViewById(R.id.menu_save_image);
        this.saveOption.setOnClickListener(this);

        updateItems();
    }

    @Override
    public void onClick(View v) {
        // A null view or a missing listener still closes the menu, without notifying anyone.
        if(v == null) {
            dismiss();
            return;
        }
        if(this.eventListener == null) {
            dismiss();
            return;
        }

        // An id with no matching case notifies nothing but still reaches dismiss.
        switch (v.getId()) {
            case R.id.menu_block_user:
                this.eventListener.onBlockUser();
                break;
            case R.id.menu_complain_post:
                this.eventListener.onComplain();
                break;
            case R.id.menu_delete_post:
                this.eventListener.onDelete();
                break;
            case R.id.menu_edit_image:
                this.eventListener.onEdit();
                break;
            case R.id.menu_remove_tag:
                this.eventListener.onTagRemove();
                break;
            case R.id.menu_save_image:
                this.eventListener.onSave();
                break;
            case R.id.menu_send_message:
                this.eventListener.onSendMessage();
                break;

        }

        dismiss();
    }

    /**
     * Block, remove tag and save each follow their own flag. hasPrivateOptions swaps two pairs:
     * when it is false, send message and complain show while delete and edit hide, and when it is
     * true the reverse holds. For example, private true and block true shows block, delete and
     * edit, and hides the other four.
     */
    private void updateItems() {
        this.blockUserOption.setVisibility(this.hasBlockOption ? View.VISIBLE : View.GONE);
        this.sendMessageOption.setVisibility(this.hasPrivateOptions ? View.GONE : View.VISIBLE);
        this.complainOption.setVisibility(this.hasPrivateOptions ? View.GONE : View.VISIBLE);
        this.deleteOption.setVisibility(this.hasPrivateOptions ? View.VISIBLE : View.GONE);
        this.editOption.setVisibility(this.hasPrivateOptions ? View.VISIBLE : View.GONE);
        this.removeTagOption.setVisibility(this.hasRemoveTagOption ? View.VISIBLE : View.GONE);
        this.saveOption.setVisibility(this.hasSaveOption ? View.VISIBLE : View.GONE);

    }

    public static PostMenuHelper Builder(Context context) {
        return new PostMenuHelper(context);
    }

    public PostMenuHelper setEventListener(PostMenuEventListener eventListener) {
        this.eventListener = eventListener;

        return this;
    }

    /**
     * Each flag setter writes its field and then redraws visibility, so the menu never shows a
     * stale flag.
     */
    public PostMenuHelper setHasSaveOption(boolean hasSaveOption) {
        this.hasSaveOption = hasSaveOption;

        updateItems();

        return this;
    }

    public PostMenuHelper setHasPrivateOptions(boolean hasPrivateOptions) {
        this.hasPrivateOptions = hasPrivateOptions;

        updateItems();

        return this;
    }

    public PostMenuHelper setHasBlockOption(boolean hasBlockOption) {
        this.hasBlockOption = hasBlockOption;

        updateItems();

        return this;
    }

    public PostMenuHelper setHasRemoveTagOption(boolean hasRemoveTagOption) {
        this.hasRemoveTagOption = hasRemoveTagOption;

        updateItems();

        return this;
    }

    public void show() {
        this.dialog.show();
    }

    public void dismiss() {
        this.dialog.dismiss();
    }
}
