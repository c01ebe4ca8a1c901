package navigation;

import com.mikepenz.materialdrawer.AccountHeader;

/** The drawer's header, built by DrawerConfigBuilder and handed to NavigationBuilder.withConfig. */
public class DrawerConfig {

	private final AccountHeader header;

	DrawerConfig(AccountHeader header) {
		this.header = header;
	}

	public AccountHeader getHeader() {
		return header;
	}
}
