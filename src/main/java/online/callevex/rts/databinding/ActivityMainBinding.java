/*
 * Wraps the activity_main layout in typed view references. inflate builds the view tree and hands
 * it to bind. bind finds the chat pager, the inner constraint layout, the send button and the text
 * field by ID, then returns them together with the root. A binding is returned only when all four
 * views are found; otherwise bind throws, naming the first ID it could not find.
 */
package online.callevex.rts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import online.callevex.rts.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 chatContent;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final Button sendMessageBtn;

  @NonNull
  public final EditText textField;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 chatContent,
      @NonNull ConstraintLayout constraintLayout, @NonNull Button sendMessageBtn,
      @NonNull EditText textField) {
    this.rootView = rootView;
    this.chatContent = chatContent;
    this.constraintLayout = constraintLayout;
    this.sendMessageBtn = sendMessageBtn;
    this.textField = textField;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the root itself; attaching happens just
    // below, so one path serves both cases. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the ID last searched for, so when a lookup fails and control leaves this
    // block, the message below names exactly that view. Checks run in field order, so only the
    // first absent view is reported.
    missingId: {
      id = R.id.chat_content;
      ViewPager2 chatContent = ViewBindings.findChildViewById(rootView, id);
      if (chatContent == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.send_message_btn;
      Button sendMessageBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageBtn == null) {
        break missingId;
      }

      id = R.id.text_field;
      EditText textField = ViewBindings.findChildViewById(rootView, id);
      if (textField == null) {
        break missingId;
      }

      // The root is cast, not searched, so a layout whose top element is not a ConstraintLayout
      // fails here with a ClassCastException.
      return new ActivityMainBinding((ConstraintLayout) rootView, chatContent, constraintLayout,
          sendMessageBtn, textField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
