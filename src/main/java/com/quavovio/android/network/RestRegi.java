package com.quavovio.android.network;

import android.content.Context;

import com.quavovio.android.models.BaseResponse;
import com.quavovio.android.models.LoginResponse;
import com.quavovio.android.models.LoginUserBody;
import com.quavovio.android.models.RegistrationBody;
import com.quavovio.android.models.ResetRequestBody;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * REST client for the calls made without a session: sign-in, registration, password reset, and
 * plain file downloads. Uses the same base URL as RestApiV3.
 */
public class RestRegi {

    private static Api instance;

    public interface Api {
        @POST("auth/login")
        Call<LoginResponse> loginUser(@Body LoginUserBody body);

        @FormUrlEncoded
        @POST("auth/fb")
        Call<LoginResponse> authFB(@Field("token") String fbToken);

        @FormUrlEncoded
        @POST("auth/vk")
        Call<LoginResponse> authVK(@Field("userId") String userId, @Field("displayName") String displayName, @Field("token") String vkToken);

        /**
         * True when the login is already taken.
         */
        @GET("registration/login")
        Call<BaseResponse<Boolean>> loginRegistration(@Query("login") String login);

        /**
         * True when the e-mail is already registered.
         */
        @GET("registration/email")
        Call<BaseResponse<Boolean>> emailRegistration(@Query("email") String email);

        /**
         * True when the phone is already registered; otherwise a confirmation code is sent to it.
         */
        @FormUrlEncoded
        @POST("registration/phone")
        Call<BaseResponse<Boolean>> phoneRegistration(@Field("phone") String phone);

        /**
         * True when the code is the one sent to the phone.
         */
        @FormUrlEncoded
        @POST("registration/phone/check")
        Call<BaseResponse<Boolean>> phoneRegistrationCheck(@Field("phone") String phone, @Field("code") String code);

        @POST("registration")
        Call<BaseResponse<Boolean>> registrationData(@Body RegistrationBody body);

        @POST("password/reset/email")
        Call<BaseResponse<Boolean>> passwordEmailReset(@Body ResetRequestBody body);

        @POST("password/reset/sms")
        Call<BaseResponse<Boolean>> passwordSMSReset(@Body ResetRequestBody body);

        @Streaming
        @GET
        Call<ResponseBody> downloadFile(@Url String url);
    }

    public static Api getInstance(Context context) {
        instance = new Retrofit.Builder()
                .baseUrl(RestApiV3.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
        return instance;
    }

    public static Api getInstance() {
        return instance;
    }
}
