/*
 * Lists users as contact rows showing the username and mobile number from each UserBean.
 */
package app.fire.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dev.fireengine.R;
import com.dev.fireengine.module.model.UserBean;
import com.hjq.base.BaseAdapter;

import app.base.BaseListAdapter;

public class UserContactAdapter extends BaseListAdapter<UserBean> {

    public UserContactAdapter(@NonNull Context context) {
        super(context);
    }


    @NonNull
    @Override
    public UserContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new  UserContactViewHolder();
    }

    private final class UserContactViewHolder extends BaseAdapter.ViewHolder {

        private ImageView userPicture;
        private TextView userName;
        private TextView userPhone;
        private CheckBox selectCheckBox;

        /**
         * Inflates item_user_contact and looks up the picture, name, phone and checkbox views
         * once, so rebinding only sets text.
         */
        UserContactViewHolder(){
            super(R.layout.item_user_contact);
            bindViews();
        }

        private void bindViews(){
            userPicture = findViewById(R.id.img_user_picture);
            userName = findViewById(R.id.tv_user_name);
            userPhone = findViewById(R.id.tv_user_phone);
            selectCheckBox = findViewById(R.id.check_select_user);

        }

        @Override
        public void onBindView(int position) {
            // The user is used without a null check, so each position must hold a UserBean. A null
            // username or mobile leaves that text view empty.
            UserBean userBean = getItem(position);
            userName.setText(userBean.getUsername());
            userPhone.setText(userBean.getMobile());

        }
    }


}
