/*
 * Retrofit definition of the server's HTTP API. Every endpoint is a POST. All but viewArticle send
 * the user's name and password as form fields. Ids, page numbers, search text or a time go in the
 * URL path. Paged list calls take the page as a string and return a list that the fragments treat
 * as one page.
 */
package lab.brhm.moshaednet.interfaces;

import java.util.List;

import lab.brhm.moshaednet.model.Article;
import lab.brhm.moshaednet.model.Feed;
import lab.brhm.moshaednet.model.Status;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ShahedService {

    @FormUrlEncoded
    @POST("login")
    Call<Status> login(
            @Field("name") String name,
            @Field("password") String password
    );

    @FormUrlEncoded
    @POST("register")
    Call<Status> register(
            @Field("name") String name,
            @Field("email") String email,
            @Field("password") String password
    );

    @FormUrlEncoded
    @POST("allFeeds")
    Call<List<Feed>> getAllFeeds(
            @Field("name") String name,
            @Field("password") String password
    );

    /**
     * ids is a comma-separated list of feed ids, as built by FeedsFragment.getEnabledFeeds,
     * carried as a single path segment.
     */
    @FormUrlEncoded
    @POST("addfeeds/{ids}")
    Call<List<Status>> addFeeds(
            @Field("name") String name,
            @Field("password") String password,
            @Path("ids") String ids
    );

    @FormUrlEncoded
    @POST("articles/{page}")
    Call<List<Article>> userArticles(
            @Field("name") String name,
            @Field("password") String password,
            @Path("page") String page
    );

    /**
     * The query goes in the path, where Retrofit URL-encodes it as a path segment, followed by the
     * page number.
     */
    @FormUrlEncoded
    @POST("search/{query}/{page}")
    Call<List<Article>> searchArticles(
            @Field("name") String name,
            @Field("password") String password,
            @Path("query") String query,
            @Path("page") String page
    );

    @FormUrlEncoded
    @POST("numberArticles/{time}")
    Call<Status> numberArticles(
            @Field("name") String name,
            @Field("password") String password,
            @Path("time") int time
    );

    @FormUrlEncoded
    @POST("viewedArticles/{page}")
    Call<List<Article>> userViewedArticles(
            @Field("name") String name,
            @Field("password") String password,
            @Path("page") String page
    );

    @POST("viewArticle/{id}")
    Call<Status> viewArticle(
            @Path("id") int id
    );

    @FormUrlEncoded
    @POST("favoritArticles/{page}")
    Call<List<Article>> userFavoritArticles(
            @Field("name") String name,
            @Field("password") String password,
            @Path("page") String page
    );

    /**
     * addFave and removeFave take the article id as an int in the path, with the credentials as
     * form fields.
     */
    @FormUrlEncoded
    @POST("addFave/{id}")
    Call<Status> addFavorit(
            @Field("name") String name,
            @Field("password") String password,
            @Path("id") int id
    );

    @FormUrlEncoded
    @POST("removeFave/{id}")
    Call<Status> removeFavorit(
            @Field("name") String name,
            @Field("password") String password,
            @Path("id") int id
    );
}
