/*
 * Checks one level's goals against the live GameWorld state and reports the result through
 * messages posted to GameView. Goal results are kept as bits of `flags`. check() clears the goal
 * bits and sets them again from world values. When every goal holds, it sets bit 31, posts a
 * completion notice, plays a sound, unlocks the next level (except on level 10), saves the name
 * table and deletes the level's save file. Otherwise it calls showDetails, which posts stats, met
 * and unmet goal texts, and souvenir sales. setStatus and showMessage are a separate path in which
 * `flags` holds a whole status code and `label` holds its text.
 */
package dordalix.at2free;

public final class Achievement
{

	/**
	 * Text picked by setStatus and appended by showMessage; it stays null until setStatus sees one
	 * of its listed codes.
	 */
	String label;
	/**
	 * Holds goal bits for check and showDetails, but setStatus overwrites the whole value with a
	 * status code.
	 */
	int flags;
	/**
	 * Selects the branch in check, the first goal string in showDetails, and the texts in getTitle
	 * and getDescription; only 0 to 10 have cases.
	 */
	byte level;
	
	/**
	 * flags starts at 0, so no goal counts as met and the level is not marked completed.
	 */
	public Achievement(byte level)
	{
		this.level = level;
	}
	
	/**
	 * bitIndex is used as a shift distance, so Java masks it to 0..31. Bit 31 is the sign bit, so a
	 * completed level leaves flags negative.
	 */
	public final void setFlag(int bitIndex)
	{
		flags |= (1 << bitIndex);
	}
	
	public final boolean isFlagSet(int bitIndex)
	{
		// Shifts the wanted bit down to position 0 and masks it, e.g. flags 0b1010 with bitIndex 3
		// gives 1, and with bitIndex 2 gives 0.
		return (flags >>> bitIndex & 1) == 1;
	}
	
	/**
	 * Clears bits 1 through `to` inclusive and leaves bit 0 and every higher bit alone, so the
	 * completion bit 31 survives, e.g. clearBits(1, 4) on 0b11110 leaves 0.
	 */
	private void clearBits(int from, int to)
	{
		for (int i = 1; i < to + 1; i++)
			flags &= ~(1 << i);
	}
	
	/**
	 * Counts set bits 1 through `to`; check compares this with the level's goal count, e.g. bits
	 * 1, 2 and 4 set gives countSet(1, 4) = 3, so a four-goal level is not complete.
	 */
	private int countSet(int from, int to)
	{
		int count = 0;
		for (int i = 1; i < to + 1; i++)
			if (isFlagSet(i))
				count++;
		return count;
	}
	
	/**
	 * `total` is the level's goal count. The method splits those goals into met and unmet by their
	 * bits, then posts a message of type 132 carrying {stats, metGoals, unmetGoals, souvenirs};
	 * with total 0 both goal arrays are empty.
	 */
	private void showDetails(int total)
	{
		int unmetCount = 0, metCount = 0;
		for (int i = 0; i < total; i++)
		{
			if (isFlagSet(i + 1))
				metCount++;
			else
				unmetCount++;
		}
		// first string index of this level's goal descriptions
		int firstGoalText = -1;
		// Levels outside 2 to 10 keep -1, which does no harm only because level 1 calls with total
		// 0, so no goal string is looked up.
		if (level == 2)
			firstGoalText = 247;
		else if (level == 3)
			firstGoalText = 251;
		else if (level == 4)
			firstGoalText = 255;
		else if (level == 5)
			firstGoalText = 259;
		else if (level == 6)
			firstGoalText = 262;
		else if (level == 7)
			firstGoalText = 264;
		else if (level == 8)
			firstGoalText = 266;
		else if (level == 9)
			firstGoalText = 268;
		else if (level == 10)
			firstGoalText = 271;
		// Three lines for score, cash and rating; cash is truncated to an int and rating is scaled
		// by 100 then truncated, so a rating of 0.875 shows as 87%.
		String stats = Strings.get(168).concat(": ").concat(String.valueOf(GameWorld.instance.score)).concat("\n").concat(Strings.get(169)).concat(": $").concat(String.valueOf((int)GameWorld.instance.cash)).concat("\n").concat(Strings.get(167)).concat(": ").concat(String.valueOf((int)(GameWorld.instance.rating * 100))).concat("%");
		// Goal i is stored in bit i + 1, and its string is firstGoalText + i. On level 3 with bits 1
		// and 3 set, the met list is strings 251 and 253 and the unmet list is 252 and 254.
		String[] metGoals = new String[metCount];
		// The array was sized by the first counting pass; this pass fills it in goal order, so the
		// written count always equals metCount.
		if (metCount != 0)
		{
			int next = 0;
			for (int i = 0; i < total; i++)
			{
				if (isFlagSet(i + 1))
				{
					metGoals[next] = Strings.get(firstGoalText + i);
					next++;
				}
			}
		}
		// Same scheme as the met list, taking the goals whose bit is clear.
		String[] unmetGoals = new String[unmetCount];
		if (unmetCount != 0)
		{
			int next = 0;
			for (int i = 0; i < total; i++)
			{
				if (!isFlagSet(i + 1))
				{
					unmetGoals[next] = Strings.get(firstGoalText + i);
					next++;
				}
			}
		}		
		// Two passes over the ten sale counters: the first sizes the array, and the second refills
		// it with `num` reset to be the write index. Both passes must test the same counters in
		// the same order, or the array will be overrun or left with null slots.
		int num = 0;
		if (GameWorld.instance.plushToysSold != 0)
			num++;
		if (GameWorld.instance.tShirtsSold != 0)
			num++;
		if (GameWorld.instance.capsSold != 0)
			num++;
		if (GameWorld.instance.postcardsSold != 0)
			num++;
		if (GameWorld.instance.keyRingsSold != 0)
			num++;
		if (GameWorld.instance.balloonsSold != 0)
			num++;
		if (GameWorld.instance.mugsSold != 0)
			num++;
		if (GameWorld.instance.postersSold != 0)
			num++;
		if (GameWorld.instance.snowGlobesSold != 0)
			num++;
		if (GameWorld.instance.photoBooksSold != 0)
			num++;
		String[] souvenirs = new String[num];
		if (num != 0)
		{
			num = 0;
			if (GameWorld.instance.plushToysSold != 0)
			{
				// Each entry reads as "count x name", e.g. 3 plush toys sold gives "3 x " followed
				// by string 276.
				souvenirs[num] = String.valueOf(GameWorld.instance.plushToysSold).concat(" x ").concat(Strings.get(276));
				num++;
			}
			if (GameWorld.instance.tShirtsSold != 0)
			{
				souvenirs[num] = String.valueOf(GameWorld.instance.tShirtsSold).concat(" x ").concat(Strings.get(277));
				num++;
			}
			if (GameWorld.instance.capsSold != 0)
			{
				souvenirs[num] = String.valueOf(GameWorld.instance.capsSold).concat(" x ").concat(Strings.get(278));
				num++;
			}
			if (GameWorld.instance.postcardsSold != 0)
			{
				souvenirs[num] = String.valueOf(GameWorld.instance.postcardsSold).concat(" x ").concat(Strings.get(279));
				num++;
			}
			if (GameWorld.instance.keyRingsSold != 0)
			{
				souvenirs[num] = String.valueOf(GameWorld.instance.keyRingsSold).concat(" x ").concat(Strings.get(280));
				num++;
			}
			if (GameWorld.instance.balloonsSold != 0)
			{
				souvenirs[num] = String.valueOf(GameWorld.instance.balloonsSold).concat(" x ").concat(Strings.get(281));
				num++;
			}
			if (GameWorld.instance.mugsSold != 0)
			{
				souvenirs[num] = String.valueOf(GameWorld.instance.mugsSold).concat(" x ").concat(Strings.get(282));
				num++;
			}
			if (GameWorld.instance.postersSold != 0)
			{
				souvenirs[num] = String.valueOf(GameWorld.instance.postersSold).concat(" x ").concat(Strings.get(283));
				num++;
			}
			if (GameWorld.instance.snowGlobesSold != 0)
			{
				souvenirs[num] = String.valueOf(GameWorld.instance.snowGlobesSold).concat(" x ").concat(Strings.get(284));
				num++;
			}
			if (GameWorld.instance.photoBooksSold != 0)
			{
				souvenirs[num] = String.valueOf(GameWorld.instance.photoBooksSold).concat(" x ").concat(Strings.get(285));
				num++;
			}
		}
		// The type-132 payload is wrapped in a MSG_FORWARD whose first element is
		// GameWorld.instance, the same wrapping every notice in this class uses.
		GameView.postMessage(new Message(GameView.MSG_FORWARD, new Object[]{GameWorld.instance, new Message((short) 132, new Object[]{stats, metGoals, unmetGoals, souvenirs})}));
	}
	
	public final String getTitle()
	{
		// Any level outside 0 to 10 returns the empty string.
		String content = "";
		switch (level)
		{
			case 0:
				content = Strings.get(160);
				break;
			case 1:
				content = Strings.get(163);
				break;
			case 2:
				content = Strings.get(181);
				break;
			case 3:
				content = Strings.get(182);
				break;
			case 4:
				content = Strings.get(183);
				break;
			case 5:
				content = Strings.get(184);
				break;
			case 6:
				content = Strings.get(185);
				break;
			case 7:
				content = Strings.get(186);
				break;
			case 8:
				content = Strings.get(187);
				break;
			case 9:
				content = Strings.get(188);
				break;
			case 10:
				content = Strings.get(189);
				break;
		}
		return content;
	}
	
	public final String getDescription()
	{
		// Same level-to-string mapping as getTitle, over a different run of strings; unknown
		// levels give "".
		String content = "";
		switch (level)
		{
			case 0:
				content = Strings.get(190);
				break;
			case 1:
				content = Strings.get(191);
				break;
			case 2:
				content = Strings.get(192);
				break;
			case 3:
				content = Strings.get(193);
				break;
			case 4:
				content = Strings.get(194);
				break;
			case 5:
				content = Strings.get(195);
				break;
			case 6:
				content = Strings.get(196);
				break;
			case 7:
				content = Strings.get(197);
				break;
			case 8:
				content = Strings.get(198);
				break;
			case 9:
				content = Strings.get(199);
				break;
			case 10:
				content = Strings.get(200);
				break;
		}
		return content;
	}
	
	// bit 31 marks a level as completed; bits 1..n hold the individual goals
	public final void check()
	{
		// Each level branch repeats one pattern: skip if done, clear its goal bits, re-test every
		// goal from the current world, then either complete or show progress.
		if (level == 2)
		{
			// Bit 31 sits above every clearBits range, so once a level is completed later calls do
			// nothing.
			if (!isFlagSet(31))
			{
				clearBits(1, 4);
				boolean hasPolar = false, hasDesert = false, hasSwamp = false, hasPlains = false, hasMountains = false, hasJungle = false;
				int habitats = 0;
				// Counts distinct habitat kinds 0 to 5 among tiles with neighbours 0 and connected
				// set. A repeated kind or another kind value adds nothing. E.g. qualifying kinds
				// 3, 3, 1 raise the count to 1, 1, then 2, which sets bit 1 and stops the loop.
				for (int i = GameWorld.instance.habitatTiles.size() - 1; i >= 0; i--)
				{
					Wall2 w = (Wall2)GameWorld.instance.habitatTiles.elementAt(i);
					if (w.neighbours == 0 && w.connected)
					{
						if (w.kind == 0 &&  !hasPolar)
						{
							habitats++;
							hasPolar = true;
						}
						else if (w.kind == 1 && !hasDesert)
						{
							habitats++;
							hasDesert = true;
						}
						else if (w.kind == 2 && !hasSwamp)
						{
							habitats++;
							hasSwamp = true;
						}
						else if (w.kind == 3 && !hasPlains)
						{
							habitats++;
							hasPlains = true;
						}
						else if (w.kind == 4 && !hasMountains)
						{
							habitats++;
							hasMountains = true;
						}
						else if (w.kind == 5 && !hasJungle)
						{
							habitats++;
							hasJungle = true;
						}
					}
					// Tested after every tile, qualifying or not, so the loop ends as soon as the
					// second distinct kind appears.
					if (habitats == 2)
					{
						setFlag(1);
						break;
					}
				}
				if (GameWorld.instance.critters.size() >= 4)
				{
					setFlag(2);
				}
				if (GameWorld.instance.cash >= 500)
				{
					setFlag(3);
				}
				if (GameWorld.instance.profit > 0)
				{
					setFlag(4);
				}
				// Bit 31 is set before any messages go out, so a repeat check skips this level.
				// The notice pairs string 245 with a batch that forwards message 129 and opens the
				// new-game menu for the profile name. The save file name is "s_", the profile id,
				// "_" and the level, e.g. profile 7 on level 2 gives "s_7_2".
				if (countSet(1, 4) == 4)
				{
					setFlag(31);
					Message[] args = new Message[]{new Message(GameView.MSG_FORWARD, new Object[]{GameWorld.instance, new Message((short) 129)}), new Message(GameView.MSG_NEW_GAME_MENU, GameWorld.instance.profile.name)};
					Object[] notice = new Object[]{Strings.get(245), new Message(GameView.MSG_BATCH, args)};
					GameView.postMessage(new Message(GameView.MSG_FORWARD, new Object[]{GameWorld.instance, new Message((short) 128, notice)}));
					GameView.instance.soundManager.play(3, true);
					GameWorld.instance.profile.unlockLevel(level + 1);
					GameView.saveNameTable();
					GameView.deleteFile("s_" + String.valueOf(GameWorld.instance.profile.id) + "_" + String.valueOf(level));
				}
				else
				{
					// Not all four goals hold, so the current progress is posted instead.
					showDetails(4);
				}
			}
		}
		else if (level == 3)
		{
			if (!isFlagSet(31))
			{
				clearBits(1, 4);
				boolean hasBurgerStore = false, hasFriesShop = false;
				int standsFound = 0;
				// Only connected stands count; kind 1 sets bit 1 and kind 0 sets bit 2, and the
				// loop stops once both have been seen.
				for (int i = GameWorld.instance.parkingStands.size() - 1; i >= 0; i--)
				{
					ParkingStand ps = (ParkingStand)GameWorld.instance.parkingStands.elementAt(i);
					if (ps.connected)
					{
						if (ps.kind == 1 && !hasBurgerStore)
						{
							setFlag(1);
							standsFound++;
							hasBurgerStore = true;
						}
						else if (ps.kind == 0 && !hasFriesShop)
						{
							setFlag(2);
							standsFound++;
							hasFriesShop = true;
						}
					}
					if (standsFound == 2)
						break;
				}
				if (GameWorld.instance.score >= 2000)
				{
					setFlag(3);
				}
				if (GameWorld.instance.profit > 0)
				{
					setFlag(4);
				}
				if (countSet(1, 4) == 4)
				{
					setFlag(31);
					Message[] args = new Message[]{new Message(GameView.MSG_FORWARD, new Object[]{GameWorld.instance, new Message((short) 129)}), new Message(GameView.MSG_NEW_GAME_MENU, GameWorld.instance.profile.name)};
					Object[] notice = new Object[]{Strings.get(245), new Message(GameView.MSG_BATCH, args)};
					GameView.postMessage(new Message(GameView.MSG_FORWARD, new Object[]{GameWorld.instance, new Message((short) 128, notice)}));
					GameView.instance.soundManager.play(3, true);
					GameWorld.instance.profile.unlockLevel(level + 1);
					GameView.saveNameTable();
					GameView.deleteFile("s_" + String.valueOf(GameWorld.instance.profile.id) + "_" + String.valueOf(level));
				}
				else
				{
					showDetails(4);
				}
			}
		}
		else if (level == 4)
		{
			if (!isFlagSet(31))
			{
				clearBits(1, 4);
				// A critter counts only when its current habitat tile has neighbours 0 and is
				// connected. Type 9 on kind 4 sets bit 1, type 5 on kind 3 sets bit 2, and type 16
				// on kind 1 sets bit 3. Setting a bit again changes nothing.
				for (int i = GameWorld.instance.critters.size() - 1; i >= 0; i--)
				{
					Critter c = (Critter)GameWorld.instance.critters.elementAt(i);
					Wall2 w = c.getHabitatHere();
					if (w != null && w.neighbours == 0 && w.connected)
					{
						if (c.type == 9 && w.kind == 4)
						{
							setFlag(1);
						}
						else if (c.type == 5 && w.kind == 3)
						{
							setFlag(2);
						}
						else if (c.type == 16 && w.kind == 1)
						{
							setFlag(3);
						}
					}
				}
				if (GameWorld.instance.profit > 0)
				{
					setFlag(4);
				}
				if (countSet(1, 4) == 4)
				{
					setFlag(31);
					Message[] args = new Message[]{new Message(GameView.MSG_FORWARD, new Object[]{GameWorld.instance, new Message((short) 129)}), new Message(GameView.MSG_NEW_GAME_MENU, GameWorld.instance.profile.name)};
					Object[] notice = new Object[]{Strings.get(245), new Message(GameView.MSG_BATCH, args)};
					GameView.postMessage(new Message(GameView.MSG_FORWARD, new Object[]{GameWorld.instance, new Message((short) 128, notice)}));
					GameView.instance.soundManager.play(3, true);
					GameWorld.instance.profile.unlockLevel(level + 1);
					GameView.saveNameTable();
					GameView.deleteFile("s_" + String.valueOf(GameWorld.instance.profile.id) + "_" + String.valueOf(level));
				}
				else
				{
					showDetails(4);
				}
			}
		}
		else if (level == 5)
		{
			if (!isFlagSet(31))
			{
				clearBits(1, 3);
				if (GameWorld.instance.critters.size() >= 10)
				{
					setFlag(1);
				}
				// Staff is the combined size of the keepers, cleaners and gardeners lists, e.g. 4
				// + 3 + 3 = 10 meets the goal.
				if (GameWorld.instance.keepers.size() + GameWorld.instance.cleaners.size() + GameWorld.instance.gardeners.size() >= 10)
				{
					setFlag(2);
				}
				if (GameWorld.instance.profit > 0)
				{
					setFlag(3);
				}
				if (countSet(1, 3) == 3)
				{
					setFlag(31);
					Message[] args = new Message[]{new Message(GameView.MSG_FORWARD, new Object[]{GameWorld.instance, new Message((short) 129)}), new Message(GameView.MSG_NEW_GAME_MENU, GameWorld.instance.profile.name)};
					Object[] notice = new Object[]{Strings.get(245), new Message(GameView.MSG_BATCH, args)};
					GameView.postMessage(new Message(GameView.MSG_FORWARD, new Object[]{GameWorld.instance, new Message((short) 128, notice)}));
					GameView.instance.soundManager.play(3, true);
					GameWorld.instance.profile.unlockLevel(level + 1);
					GameView.saveNameTable();
					GameView.deleteFile("s_" + String.valueOf(GameWorld.instance.profile.id) + "_" + String.valueOf(level));
				}
				else
				{
					showDetails(3);
				}
			}
		}
		else if (level == 6)
		{
			if (!isFlagSet(31))
			{
				clearBits(1, 2);
				if (GameWorld.instance.score >= 5000)
				{
					setFlag(1);
				}
				if (GameWorld.instance.profit > 0)
				{
					setFlag(2);
				}
				if (countSet(1, 2) == 2)
				{
					setFlag(31);
					Message[] args = new Message[]{new Message(GameView.MSG_FORWARD, new Object[]{GameWorld.instance, new Message((short) 129)}), new Message(GameView.MSG_NEW_GAME_MENU, GameWorld.instance.profile.name)};
					Object[] notice = new Object[]{Strings.get(245), new Message(GameView.MSG_BATCH, args)};
					GameView.postMessage(new Message(GameView.MSG_FORWARD, new Object[]{GameWorld.instance, new Message((short) 128, notice)}));
					GameView.instance.soundManager.play(3, true);
					GameWorld.instance.profile.unlockLevel(level + 1);
					GameView.deleteFile("s_" + String.valueOf(GameWorld.instance.profile.id) + "_" + String.valueOf(level));
					GameView.saveNameTable();
				}
				else
				{
					showDetails(2);
				}
			}
		}
		else if (level == 7)
		{
			if (!isFlagSet(31))
			{
				clearBits(1, 2);
				boolean hasSnowLeopard = false,
					hasPenguin = false,
					hasPolarBear = false,
					hasSeal = false,
					hasLion = false,
					hasElephant = false,
					hasGiraffe = false,
					hasRhinoceros = false,
					hasCamel = false,
					hasGorilla = false,
					hasGrizzlyBear = false,
					hasCrocodile = false,
					hasTiger = false,
					hasZebra = false,
					hasJaguar = false,
					hasPanda = false,
					hasKangaroo = false,
					hasGazelle = false,
					hasFlamingo = false,
					hasHorse = false;	
				// Marks each critter type 0 to 19 that stands on a qualifying habitat; other types
				// are ignored, and repeats of a type add nothing.
				for (int i = GameWorld.instance.critters.size() - 1; i >= 0; i--)
				{
					Critter c = (Critter)GameWorld.instance.critters.elementAt(i);
					Wall2 w = c.getHabitatHere();
					if (w != null && w.neighbours == 0 && w.connected)
					{
						if (c.type == 0)
							hasSnowLeopard = true;
						else if (c.type == 1)
							hasPenguin = true;
						else if (c.type == 2)
							hasPolarBear = true;
						else if (c.type == 3)
							hasSeal = true;
						else if (c.type == 4)
							hasLion = true;
						else if (c.type == 5)
							hasElephant = true;
						else if (c.type == 6)
							hasGiraffe = true;
						else if (c.type == 7)
							hasRhinoceros = true;
						else if (c.type == 8)
							hasCamel = true;
						else if (c.type == 9)
							hasGorilla = true;
						else if (c.type == 10)
							hasGrizzlyBear = true;
						else if (c.type == 11)
							hasCrocodile = true;
						else if (c.type == 12)
							hasTiger = true;
						else if (c.type == 13)
							hasZebra = true;
						else if (c.type == 14)
							hasJaguar = true;
						else if (c.type == 15)
							hasPanda = true;
						else if (c.type == 16)
							hasKangaroo = true;
						else if (c.type == 17)
							hasGazelle = true;
						else if (c.type == 18)
							hasFlamingo = true;
						else if (c.type == 19)
							hasHorse = true;
					}
				}
				// Bit 1 needs all twenty types present at once; a single missing type leaves it
				// clear.
				if (hasSnowLeopard && hasPenguin && hasPolarBear && hasSeal && hasLion && hasElephant && hasGiraffe && hasRhinoceros && hasCamel && hasGorilla && hasGrizzlyBear && hasCrocodile && hasTiger && hasZebra && hasJaguar && hasPanda && hasKangaroo && hasGazelle && hasFlamingo && hasHorse )
				{
					setFlag(1);
				}
				if (GameWorld.instance.profit > 0)
				{
					setFlag(2);
				}
				if (countSet(1, 2) == 2)
				{
					setFlag(31);
					Message[] args = new Message[]{new Message(GameView.MSG_FORWARD, new Object[]{GameWorld.instance, new Message((short) 129)}), new Message(GameView.MSG_NEW_GAME_MENU, GameWorld.instance.profile.name)};
					Object[] notice = new Object[]{Strings.get(245), new Message(GameView.MSG_BATCH, args)};
					GameView.postMessage(new Message(GameView.MSG_FORWARD, new Object[]{GameWorld.instance, new Message((short) 128, notice)}));
					GameView.instance.soundManager.play(3, true);
					GameWorld.instance.profile.unlockLevel(level + 1);
					GameView.saveNameTable();
					GameView.deleteFile("s_" + String.valueOf(GameWorld.instance.profile.id) + "_" + String.valueOf(level));
				}
				else
				{
					showDetails(2);
				}
			}
		}
		else if (level == 8)
		{
			if (!isFlagSet(31))
			{
				clearBits(1, 2);
				// Like levels 3 and 6, this level tests the score.
				if (GameWorld.instance.score >= 12000)
				{
					setFlag(1);
				}
				if (GameWorld.instance.profit > 0)
				{
					setFlag(2);
				}
				if (countSet(1, 2) == 2)
				{
					setFlag(31);
					Message[] args = new Message[]{new Message(GameView.MSG_FORWARD, new Object[]{GameWorld.instance, new Message((short) 129)}), new Message(GameView.MSG_NEW_GAME_MENU, GameWorld.instance.profile.name)};
					Object[] notice = new Object[]{Strings.get(245), new Message(GameView.MSG_BATCH, args)};
					GameView.postMessage(new Message(GameView.MSG_FORWARD, new Object[]{GameWorld.instance, new Message((short) 128, notice)}));
					GameView.instance.soundManager.play(3, true);
					GameWorld.instance.profile.unlockLevel(level + 1);
					GameView.saveNameTable();
					GameView.deleteFile("s_" + String.valueOf(GameWorld.instance.profile.id) + "_" + String.valueOf(level));
				}
				else
				{
					showDetails(2);
				}
			}
		}
		else if (level == 9)
		{
			if (!isFlagSet(31))
			{
				clearBits(1, 3);
				// rating is compared as a float against 0.9f, the same value showDetails shows as
				// 90%.
				if (GameWorld.instance.rating >= 0.9f)
				{
					setFlag(1);
				}
				if (GameWorld.instance.averageVisitors >= 15)
				{
					setFlag(2);
				}
				if (GameWorld.instance.profit > 0)
				{
					setFlag(3);
				}
				if (countSet(1, 3) == 3)
				{
					setFlag(31);
					Message[] args = new Message[]{new Message(GameView.MSG_FORWARD, new Object[]{GameWorld.instance, new Message((short) 129)}), new Message(GameView.MSG_NEW_GAME_MENU, GameWorld.instance.profile.name)};
					Object[] notice = new Object[]{Strings.get(245), new Message(GameView.MSG_BATCH, args)};
					GameView.postMessage(new Message(GameView.MSG_FORWARD, new Object[]{GameWorld.instance, new Message((short) 128, notice)}));
					GameView.instance.soundManager.play(3, true);
					GameWorld.instance.profile.unlockLevel(level + 1);
					GameView.saveNameTable();
					GameView.deleteFile("s_" + String.valueOf(GameWorld.instance.profile.id) + "_" + String.valueOf(level));
				}
				else
				{
					showDetails(3);
				}
			}
		}
		else if (level == 10)
		{
			if (!isFlagSet(31))
			{
				// One goal only, profit of at least 1,000,000; on completion the notice uses
				// string 246 and no further level is unlocked.
				clearBits(1, 1);
				if (GameWorld.instance.profit >= 1000000)
					setFlag(1);
				if (countSet(1, 1) == 1)
				{
					setFlag(31);
					Message[] args = new Message[]{new Message(GameView.MSG_FORWARD, new Object[]{GameWorld.instance, new Message((short) 129)}), new Message(GameView.MSG_NEW_GAME_MENU, GameWorld.instance.profile.name)};
					Object[] notice = new Object[]{Strings.get(246), new Message(GameView.MSG_BATCH, args)};
					GameView.postMessage(new Message(GameView.MSG_FORWARD, new Object[]{GameWorld.instance, new Message((short) 128, notice)}));
					GameView.instance.soundManager.play(3, true);
					GameView.saveNameTable();
					GameView.deleteFile("s_" + String.valueOf(GameWorld.instance.profile.id) + "_" + String.valueOf(level));
				}
				else
				{
					showDetails(1);
				}
			}
		}
		else if (level == 1)
		{
			// Level 1 has no goals, so only stats and souvenir sales are posted; level 0 and
			// levels above 10 match no branch and do nothing.
			showDetails(0);
		}
	}
	
	/**
	 * Stores the code in flags, replacing any goal bits. Codes grouped by hundreds map in order
	 * onto strings 201 to 238, e.g. 302 gives string 213. A code not listed leaves label as it
	 * was.
	 */
	final void setStatus(int statusCode)
	{
		this.flags = statusCode;
		if (statusCode == 100)
		{
			label = Strings.get(201);
		}
		else if (statusCode == 101)
		{
			label = Strings.get(202);
		}
		else if (statusCode == 102)
		{
			label = Strings.get(203);
		}
		else if (statusCode == 103)
		{
			label = Strings.get(204);
		}
		else if (statusCode == 104)
		{
			label = Strings.get(205);
		}
		else if (statusCode == 200)
		{
			label = Strings.get(206);
		}
		else if (statusCode == 201)
		{
			label = Strings.get(207);
		}
		else if (statusCode == 202)
		{
			label = Strings.get(208);
		}
		else if (statusCode == 203)
		{
			label = Strings.get(209);
		}
		else if (statusCode == 204)
		{
			label = Strings.get(210);
		}
		else if (statusCode == 300)
		{
			label = Strings.get(211);
		}
		else if (statusCode == 301)
		{
			label = Strings.get(212);
		}
		else if (statusCode == 302)
		{
			label = Strings.get(213);
		}
		else if (statusCode == 303)
		{
			label = Strings.get(214);
		}
		else if (statusCode == 400)
		{
			label = Strings.get(215);
		}
		else if (statusCode == 401)
		{
			label = Strings.get(216);
		}
		else if (statusCode == 402)
		{
			label = Strings.get(217);
		}
		else if (statusCode == 403)
		{
			label = Strings.get(218);
		}
		else if (statusCode == 404)
		{
			label = Strings.get(219);
		}
		else if (statusCode == 500)
		{
			label = Strings.get(220);
		}
		else if (statusCode == 501)
		{
			label = Strings.get(221);
		}
		else if (statusCode == 502)
		{
			label = Strings.get(222);
		}
		else if (statusCode == 503)
		{
			label = Strings.get(223);
		}
		else if (statusCode == 600)
		{
			label = Strings.get(224);
		}
		else if (statusCode == 601)
		{
			label = Strings.get(225);
		}
		else if (statusCode == 602)
		{
			label = Strings.get(226);
		}
		else if (statusCode == 603)
		{
			label = Strings.get(227);
		}
		else if (statusCode == 700)
		{
			label = Strings.get(228);
		}
		else if (statusCode == 701)
		{
			label = Strings.get(229);
		}
		else if (statusCode == 702)
		{
			label = Strings.get(230);
		}
		else if (statusCode == 703)
		{
			label = Strings.get(231);
		}
		else if (statusCode == 800)
		{
			label = Strings.get(232);
		}
		else if (statusCode == 801)
		{
			label = Strings.get(233);
		}
		else if (statusCode == 802)
		{
			label = Strings.get(234);
		}
		else if (statusCode == 803)
		{
			label = Strings.get(235);
		}
		else if (statusCode == 900)
		{
			label = Strings.get(236);
		}
		else if (statusCode == 901)
		{
			label = Strings.get(237);
		}
		else if (statusCode == 1000)
		{
			label = Strings.get(238);
		}
	}
	
	/**
	 * Mode 1 puts string 239 and a space before label; any other mode uses string 240 and a
	 * newline. label must already be set by setStatus, since String.concat throws a
	 * NullPointerException on null. The batch here only forwards message 129, without the new-game
	 * menu that check adds.
	 */
	final void showMessage(int notificationMode)
	{
		Message[] args = new Message[]{new Message(GameView.MSG_FORWARD, new Object[]{GameWorld.instance, new Message((short) 129)})};
		Object[] notice = new Object[]{(notificationMode == 1 ? Strings.get(239).concat(" ") : Strings.get(240).concat("\n")).concat(label), new Message(GameView.MSG_BATCH, args)};
		GameView.postMessage(new Message(GameView.MSG_FORWARD, new Object[]{GameWorld.instance, new Message((short) 128, notice)}));
	}
}
