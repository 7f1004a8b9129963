/*
 * Reads the saved account identifiers from the disk cache and delivers up to three of them, as
 * separate strings, to the request's actor through DeliverAccountIdsTask.
 */
package app.cookie.sync;

import app.cookie.core.AccountIdListener;

import java.util.ArrayList;

public class LoadAccountIdsTask implements Runnable {

  public final DiskCache store;
  public final AccountIdListener callback;

  public LoadAccountIdsTask(DiskCache store, AccountIdListener callback) {
    this.store = store;
    this.callback = callback;
  }

  @Override public void run() {
    String one = "";
    String two = "";
    String three = "";
    ArrayList<String> ids = store.readAccountIdentifiers();
    // Slots without an entry stay as empty strings, so a list of one fills only the first slot and
    // the other two arrive as "".
    if (ids.size() > 0) {
      int size = ids.size();
      if(size == 1) {
        one = ids.get(0);
      } else if(size == 2) {
        one = ids.get(0);
        two = ids.get(1);
      } else if(size == 3) {
        one = ids.get(0);
        two = ids.get(1);
        three = ids.get(2);
      }
    }
    final String fOne = one;
    final String fTwo = two;
    final String fThree = three;
    AccountIdentifiersRequest.ResultListener listener = (AccountIdentifiersRequest.ResultListener) callback;
    AccountIdentifiersActor.submit(listener.this$0.actor, new DeliverAccountIdsTask(listener, fOne, fTwo, fThree));
  }
}
