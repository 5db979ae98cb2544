/*
 * Retrofit interface for rank, article and goods requests, each tagged with a Domain-Name header
 * naming animal or trade. Rank and article responses are parsed into BaseResult lists, while
 * loadGoods returns the raw ResponseBody for the caller to read; query maps become URL parameters.
 */
package com.veldedex.dog

import com.veldedex.biansheng.api.BaseResult
import com.veldedex.dog.data.ArticleData
import com.veldedex.dog.data.RankDog
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap

interface IApiService {

    @Headers(value = ["Domain-Name: animal"])
    @GET(value = "/v1/rank")
    fun getRankList(): Observable<BaseResult<List<RankDog>>>

    @Headers(value = ["Domain-Name: animal"])
    @GET(value = "/v1/article")
    fun getArticleList(@QueryMap map: Map<String, String>): Observable<BaseResult<List<ArticleData>>>

    @Headers("Domain-Name: trade")
    @GET("router/rest")
    fun loadGoods(@QueryMap map: Map<String, String>): Observable<ResponseBody>
}
