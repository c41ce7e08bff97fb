/*
 * Lists Firemans entries with their order number, name, login name, duty status and assigned
 * engine plates, and styles the mobile number as an underlined blue link. Tapping the number opens
 * a popup built from phone_actions_menu. Its items route to callPhone, copyPhone or addContact,
 * each of which acts through the tapped view's context by starting a system intent or writing to
 * the clipboard.
 */
package app.fire.adapter;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.base.BaseListAdapter;

import com.dev.fireengine.R;
import com.dev.fireengine.module.model.FireEngineBean;
import com.dev.fireengine.module.model.Firemans;
import com.hjq.base.BaseAdapter;

import java.util.List;

public class FiremanAdapter extends BaseListAdapter<Firemans> {

    public FiremanAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public FiremanHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FiremanHolder();
    }

    private final class FiremanHolder extends BaseAdapter<BaseAdapter.ViewHolder>.ViewHolder {

        private TextView indexView;
        private TextView userNameView;
        private TextView mobileView;
        private TextView carNumberView;
        private TextView loginNameView;
        private TextView workingStatusView;

        FiremanHolder() {
            super(R.layout.item_fire_fireman);
            bindViews();
        }

        private void bindViews() {
            indexView = findViewById(R.id.tv_index);
            userNameView = findViewById(R.id.tv_user_name);
            mobileView = findViewById(R.id.tv_user_mobile);
            carNumberView = findViewById(R.id.tv_fire_car_number);
            loginNameView = findViewById(R.id.tv_login_name);
            workingStatusView = findViewById(R.id.tv_working_status);
        }

        @Override
        public void onBindView(int position) {
            // The item is final so the click listener below can capture it. The listener reads
            // getMobile() again at click time instead of using the local mobile string.
            final Firemans fireman = getItem(position);

            // The displayed number comes from the item's own getOrder() plus one, not from the
            // adapter position, so an order of 0 shows "1" wherever the row sits.
            indexView.setText(String.format("%s", fireman.getOrder() + 1));
            userNameView.setText(String.format("%s", fireman.getUserName()));

            String mobile = fireman.getMobile();
            if (mobile != null) {
                SpannableString spannableString = new SpannableString(mobile);
                // The underline and blue colour cover the whole number, from 0 to mobile.length().
                spannableString.setSpan(new UnderlineSpan(), 0, mobile.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 0, mobile.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                mobileView.setText(spannableString);
                mobileView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPhoneMenu(view, fireman.getMobile());
                    }
                });
            } else {
                mobileView.setText("--");
                // The listener is cleared because holders are recycled. Without this, a row with
                // no mobile could still open the menu for an earlier item's number.
                mobileView.setOnClickListener(null);
            }

            List<FireEngineBean> fireengines = fireman.getFireengines();
            String carNumbers = "--";
            // Plates are joined with commas and the trailing comma is then removed, so engines
            // "A1" and "B2" give "A1,B2". A null or empty list shows "--".
            if (fireengines != null && !fireengines.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                for (FireEngineBean engine : fireengines) {
                    builder.append(engine.getNumber()).append(",");
                }
                // When the list has elements, each append adds at least a comma, so the builder is
                // non-empty and the last character is always that trailing comma.
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                carNumberView.setText(builder.toString());
            } else {
                carNumberView.setText(carNumbers);
            }

            loginNameView.setText(String.format("%s", fireman.getLoginName()));
            // Only working status 1 shows "值班". Every other value, including 0 or any unknown
            // code, shows "休息".
            String workingStatus = fireman.getWorkingStatus() == 1 ? "值班" : "休息";
            workingStatusView.setText(workingStatus);
        }
    }

    /**
     * Opens the system insert screen for a new raw contact with the phone field filled in, and the
     * user finishes the contact there.
     */
    private void addContact(Context context, String number) {
        Intent intent;

        intent = new Intent(Intent.ACTION_INSERT);
        // The RawContacts content type tells the contacts app which kind of record the insert
        // creates.
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        context.startActivity(intent);
    }

    private void copyPhone(Context context, String phone) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "phone number" becomes the clip's description. The clipboard itself holds only
        // the number as plain text.
        ClipData clip = ClipData.newPlainText("phone number", phone);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(context, "号码已复制到剪贴板", Toast.LENGTH_SHORT).show();
    }

    // Calls directly when permitted, otherwise opens the dialer.
    private void callPhone(Context context, String phone) {
        Intent intent;

        // ACTION_CALL needs the CALL_PHONE runtime permission, while ACTION_DIAL only fills in the
        // dialer and needs none. The check therefore chooses the action that can start under the
        // current grant.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // The number is put after "tel:", so 123456 becomes the URI tel:123456.
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        } else {
            intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        }
        context.startActivity(intent);
    }

    /**
     * Anchors the popup to the tapped view. Each recognised menu id runs its action and returns
     * true to consume the click, and any other id returns false.
     */
    private void showPhoneMenu(View view, String phone) {
        PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.phone_actions_menu, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.action_call) {
                    callPhone(view.getContext(), phone);
                    return true;
                }
                if (itemId == R.id.action_copy) {
                    copyPhone(view.getContext(), phone);
                    return true;
                }
                if (itemId == R.id.action_add_contact) {
                    addContact(view.getContext(), phone);
                    return true;
                }
                return false;
            }
        });

        popupMenu.show();
    }
}
