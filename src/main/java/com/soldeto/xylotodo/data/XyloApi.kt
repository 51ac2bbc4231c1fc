/*
 * Describes the backend's login, task-list and task-creation endpoints as a Retrofit interface
 * with Gson-mapped data classes. A file-backed TokenStore holds the access token, and the client's
 * interceptor puts it into a bearer Authorization header on every request. Nullable fields accept
 * JSON where those keys are absent.
 */
package com.soldeto.xylotodo.data

import java.io.File
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.*

interface XyloApi {
    @POST("auth/login") suspend fun login(@Body request: LoginRequest): LoginResponse
    @GET("tasks") suspend fun listTasks(): List<TaskDto>
    @POST("tasks") suspend fun createTask(@Body request: CreateTaskRequest): TaskDto
}

data class LoginRequest(val email: String, val password: String)

data class LoginResponse(val token: Token?, val user: User?) {
    /**
     * The snake_case property name matches the JSON key, because Gson maps by field name by
     * default.
     */
    data class Token(val access_token: String?)
    data class User(val email: String?)
}

data class TaskDto(val title: String, val status: String?, val priority: String?, val description: String?)

/**
 * Gson skips null fields by default, so omitted optional values are not sent at all.
 */
data class CreateTaskRequest(val title: String, val description: String? = null, val priority: String? = null)

class TokenStore(private val file: File = File(System.getProperty("user.home"), ".xylotodo-token")) {
    fun save(token: String) = file.writeText(token)

    /**
     * This returns an empty string until a token has been saved.
     */
    fun load() = if (file.exists()) file.readText() else ""
}

/**
 * The interceptor reads the file on each request, so a token saved after login applies to later
 * calls without rebuilding the client, and even the login call carries the header.
 */
fun xyloApi(baseUrl: String, tokenStore: TokenStore): XyloApi = Retrofit.Builder()
    .baseUrl(baseUrl)
    .client(OkHttpClient.Builder().addInterceptor { chain ->
        chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer ${tokenStore.load()}").build())
    }.build())
    .addConverterFactory(GsonConverterFactory.create())
    .build()
    .create(XyloApi::class.java)
