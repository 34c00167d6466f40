/*
 * Binds the message_item_layout row. inflate creates the views, and bind finds the author,
 * datetime, form layout and message text by ID and pairs them with the root. messageItemLayout is
 * not looked up: it is the root view itself, so it and getRoot() return the same object. A missing
 * view makes bind throw a NullPointerException whose message holds that view's resource name.
 */
package online.callevex.rts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.callevex.rts.R;

public final class MessageItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final TextView datetime;

  @NonNull
  public final ConstraintLayout formLayout;

  /**
   * Same object as rootView, assigned from the cast root in bind rather than found by ID.
   */
  @NonNull
  public final ConstraintLayout messageItemLayout;

  @NonNull
  public final TextView messageText;

  private MessageItemLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView author,
      @NonNull TextView datetime, @NonNull ConstraintLayout formLayout,
      @NonNull ConstraintLayout messageItemLayout, @NonNull TextView messageText) {
    this.rootView = rootView;
    this.author = author;
    this.datetime = datetime;
    this.formLayout = formLayout;
    this.messageItemLayout = messageItemLayout;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the root is added to parent only when attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.message_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageItemLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order author, datetime, form_layout, message_text, and id is updated
    // before each one so a failed lookup leaves with that view's ID. For example, a row lacking
    // both datetime and message_text reports datetime.
    missingId: {
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.datetime;
      TextView datetime = ViewBindings.findChildViewById(rootView, id);
      if (datetime == null) {
        break missingId;
      }

      id = R.id.form_layout;
      ConstraintLayout formLayout = ViewBindings.findChildViewById(rootView, id);
      if (formLayout == null) {
        break missingId;
      }

      // No ID check here because the root element fills this role; the cast fails with a
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout messageItemLayout = (ConstraintLayout) rootView;

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new MessageItemLayoutBinding((ConstraintLayout) rootView, author, datetime,
          formLayout, messageItemLayout, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
