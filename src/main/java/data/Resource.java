package data;

/**
 * Result of a repository request as login.LoginApi hands it out inside LiveData.
 *
 * @param <T> the type of the data the request returns
 */
public class Resource<T> {
}
