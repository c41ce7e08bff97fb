package app.rx;

/**
 * Base class of the data repositories (login.LoginRepository).
 */
public abstract class BaseRepository {
}
