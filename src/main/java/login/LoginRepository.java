/*
 * Implements the LoginApi login contract on top of BaseRepository, with requestLogin returning
 * null for every request.
 */
package login;

import androidx.lifecycle.LiveData;

import app.rx.BaseRepository;
import com.dev.fireengine.module.model.LoginResponse;
import com.dev.fireengine.module.model.request.LoginRequest;
import data.Resource;

public class LoginRepository extends BaseRepository implements LoginApi {

    @Override
    public LiveData<Resource<LoginResponse>> requestLogin(LoginRequest request) {
        return null;
    }
}
