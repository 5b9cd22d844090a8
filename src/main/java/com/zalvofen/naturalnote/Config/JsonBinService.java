package com.zalvofen.naturalnote.Config;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.f_2;

public interface JsonBinService {

    @GET
    f_2<AppConfig> getConfig(@Url String url);

}
