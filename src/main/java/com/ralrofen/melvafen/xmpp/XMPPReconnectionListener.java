/*
 * Holds a single shared connection listener that turns a closed connection into a new login or a
 * forced return to the login screen. A normal close logs in again at once. An error close is
 * sorted by its stream error code: conflict leads to code 601 with a session-timeout message, kick
 * logs the user out and leads to 401 with the server's text, and any other error goes to the
 * delayed reLogin. The remaining callbacks do nothing.
 */
package com.ralrofen.melvafen.xmpp;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class XMPPReconnectionListener implements ConnectionListener {

	private static XMPPReconnectionListener connectionListener = new XMPPReconnectionListener();

	public static XMPPReconnectionListener getConnectionListener() {
		return connectionListener;
	}

	@Override
	public void connectionClosed() {
		// Unlike an error close, this logs in again without any delay.
		XMPPLoginManager.login();
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		boolean conflict = false;
		boolean kick = false;
		XMPPException.StreamErrorException streamErrorException = null;

		if (e instanceof XMPPException.StreamErrorException) {
			streamErrorException = (XMPPException.StreamErrorException) e;
			// streamErrorException is set only when e is a stream error, and kick can only be true
			// in that case, so the kick branch can read it.
			if ("kick".equals(streamErrorException.getStreamError().getCode())) {
				kick = true;
			} else if ("conflict".equals(streamErrorException.getStreamError().getCode())) {
				conflict = true;
			}
		}

		if (conflict) {
			XMPPLoginManager.closeAndGoToLoginActivity(601,
					MelvaFenApplication.getInstance().getString(R.string.openfire_session_timeout));
		} else if (kick) {
			SessionPreferences.logOut();
			XMPPLoginManager.closeAndGoToLoginActivity(401,
					streamErrorException.getStreamError().getText());
		} else {
			XMPPLoginManager.reLogin();
		}
	}

	@Override
	public void reconnectingIn(int seconds) {
	}

	@Override
	public void reconnectionSuccessful() {
	}

	@Override
	public void reconnectionFailed(Exception e) {
	}

	@Override
	public void connected(XMPPConnection connection) {

	}

	@Override
	public void authenticated(XMPPConnection connection) {

	}

}
