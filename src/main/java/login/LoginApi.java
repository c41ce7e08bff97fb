/*
 * Declares how a login request is sent and how its result is returned as LiveData-wrapped
 * Resource.
 */
package login;

import androidx.lifecycle.LiveData;

import com.dev.fireengine.module.model.LoginResponse;
import com.dev.fireengine.module.model.request.LoginRequest;
import data.Resource;

public interface LoginApi {
    LiveData<Resource<LoginResponse>> requestLogin(LoginRequest request);
}
