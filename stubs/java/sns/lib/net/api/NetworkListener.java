// Stand-in for the SNS network library, which can't be had here.
package sns.lib.net.api;

import sns.lib.net.model.Tile;
import sns.lib.net.response.Response;

/**
 * What the network manager asks of the game: answers, dialogs, and the game's own data.
 */
public interface NetworkListener {
   void onResponse(Response response);

   void setupConnectionConfig();

   void showPopView();

   void showResultDialog();

   void showConnectingDialog();

   void dismissProgress();

   Tile[] getTiles();

   int getGameCount();

   int getCreditCount();

   int getPlayIn();

   int getPlayOut();

   int[] getReservedItemIds();

   int[] getPlayData();

   int getSetting();

   int[] getDirections();

   String loadSaveData();

   void launchHomeApp(int mode);
}
