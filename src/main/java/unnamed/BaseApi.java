package unnamed;

/**
 * Common base of the OA api singletons (AccountApi, CompanyApi, OaNetApi, UserApi): each one
 * builds its signed parameters with {@link BaseParamsBuilder} and posts them through
 * HttpManager.
 */
public abstract class BaseApi {
}
