package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Music player
 */
public final class MusicPlayer implements PlayerListener
{
	private Player[] players;
	/** Music track associated with each player */
    private int[] slotTracks;
	/** Music track data */
    String[][] trackSources;
	private boolean started = false;
    private byte currentTrack;

	/**
	 * Set the default maximum amount of players is 1
	 */
	public MusicPlayer(int maxTrackCount, int trackCount)
	{
		// Music track initialization, create a player
		this.currentTrack = -1;

		// This category supports up to 1 simultaneous play music
		players = new Player[1];
		// -1 marks an empty slot because 0 is a valid track.
		slotTracks = new int[1];
		resetSlots();

		// Track data, create a track
		this.trackSources = new String[1][];
	}

	/**
	 * Switching music tracks, always to the first track
	 */
	public final void switchTrack(int q, int numLoops)
	{
        int track = 0;

        // Find the player of the track, load it if there is none
        int index = this.findSlot(track);

        if (index == -1)
        	index = this.loadTrack(track);
        
        Player p = index == -1 ? null : players[index];
        // A player closed elsewhere is released so its slot can be reused; closePlayer also resets
        // currentTrack to -1.
        if (index != -1 && p != null && p.getState() == Player.CLOSED)
        {
			slotTracks[index] = -1;
	        this.closePlayer(players, index);
        }

        // currentTrack is -1 when nothing is playing or after closePlayer, so this branch also
        // runs on the first call and after a player error.
        if (this.currentTrack != 0)
        {
        	// Stop playing the previous song
        	index = this.findSlot(currentTrack);
        	
            if (index != -1)
            {
            	stopPlayer(players[index]);
            }

            currentTrack = 0;

            index = this.findSlot(currentTrack);
            p = index != -1 ? players[index] : null;

            if (p != null && !isPlaying(p))
            {
                // A loop count of -1 repeats the track until it is stopped.
                p.setLoopCount(-1);
                this.startPlayer(players, index);
            }
            return;
        }

        index = this.findSlot(track);
        if (index == -1)
        	return;

        p = players[index];
        if (p != null && !isPlaying(p))
        {
            p.setLoopCount(-1);
            this.startPlayer(players, index);
        }
	}

	/**
	 * Loading a music track
	 */
	private int loadTrack(int trackIndex)
	{
        if (trackSources[trackIndex] == null)
        	return -1;
		
		int slot = -1;

		for (int i = 0; i < players.length; i++)
		{
			if (players[i] == null)
			{
				slot = i;
				break;
			}
		}

        if (slot == -1)
        	return -1;
        
        // Release old players
		slotTracks[slot] = -1; // Disassociate
		closePlayer(players, slot);

		// To obtain data tracks loaded and played
		InputStream stream = "".getClass().getResourceAsStream(trackSources[trackIndex][0]);
		
        try
        {
			players[slot] = Manager.createPlayer(stream, trackSources[trackIndex][1]);
			if (players[slot] != null)
			{
				players[slot].realize();

	            slotTracks[slot] = trackIndex;
			}
        }
        catch (Exception e)
        {
        	// Release resources caused by the exception
    		if (players[slot] != null)
    			closePlayer(players, slot);
    		else
    		{
    			try
    			{
    				stream.close();
    			}
    			catch (Exception closing)
    			{
    			}
    		}
        }
        
        // If creation failed, the slot is still returned but stays null and unassociated, so later
        // findSlot calls for this track give -1.
        return slot;
	}
	
	private void startPlayer(Player[] players, int index)
	{
		try {
			if (players[index] != null)
			{
				// Each state is checked again after the previous step, so a player in any earlier
				// state is moved forward to PREFETCHED before it starts.
				if (players[index].getState() == Player.UNREALIZED) {
					players[index].realize();
				}
				if (players[index].getState() == Player.REALIZED) {
					players[index].prefetch();
				}
				if (players[index].getState() == Player.PREFETCHED) {
					players[index].setMediaTime(0);
					players[index].start();
				}
			}
		} catch (Exception exception) {
			// Any failure releases the slot, so the next switchTrack reloads the track.
			closePlayer(players, index);
		}
	}

	/**
	 * Prepares every player and stops those that are playing
	 */
	public final void stopAll()
	{
		for (int i = 0; i < this.players.length; i++)
		{
			stopPlayer(this.players[i]);
		}
	}

	/**
	 * Prepares the player and stops it if it is playing
	 */
	private static void stopPlayer(Player player)
	{
        if (player == null)
        	return;

		try
		{
			// Initialize
	        if (player.getState() == Player.UNREALIZED)
			{
	          	player.realize();
			}
	
	        // A stopped player is left at least PREFETCHED.
	        if (player.getState() == Player.REALIZED)
			{
				player.prefetch();
			}

			if (player.getState() == Player.STARTED)
			{
				player.stop();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Release a player
	 */
	private void closePlayer(Player[] players, int index)
	{
		// Release old players
		if (players[index] != null)
		{
			try
			{
				if (players[index].getState() == Player.STARTED)
				{
					players[index].stop();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (players[index].getState() != Player.CLOSED)
			{
				// The player is closed even if stopping it failed, and the slot is emptied for
				// loadTrack.
				players[index].close();
			}

			players[index] = null;

			slotTracks[index] = -1; // Disassociate
	        this.currentTrack = -1;
		}
	}

	/**
	 * Whether the player is playing
	 */
	private static boolean isPlaying(Player player)
	{
		return player != null && player.getState() == Player.STARTED;
	}

	/**
	 * Player events are ignored
	 */
	public final void playerUpdate(Player player, String event, Object eventData)
	{
	}

	private void resetSlots()
	{
		for (int i = 0; i < slotTracks.length ; i++)
		{
			slotTracks[i] = -1;
		}
	}

	private int findSlot(int trackIndex)
	{
		int index = -1;
		for (int i = 0; i < slotTracks.length; i++)
		{
			if (slotTracks[i] == trackIndex)
			{
				index = i;
				break;
			}
		}
		return index;
	}
}
