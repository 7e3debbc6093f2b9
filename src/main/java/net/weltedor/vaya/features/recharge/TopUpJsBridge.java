package net.weltedor.vaya.features.recharge;

/**
 * Class is JavaScript interface to allow JS to interact with native code.
 */
public class TopUpJsBridge {
	final TopUpActivity activity;
	
	TopUpJsBridge(TopUpActivity activity){
		this.activity = activity;
	}
}
