/**
 * Callbacks Konekto makes when connecting or logging in succeeds or fails.
 */
public interface KonektoAtendanto {

	public void konektoSukcesis(String informo);

	public void salutoSukcesis(String informo);

	public void malsukcesis(String informo);
}
