/*
 * Runs the game on its own thread in passes of about 100 ms. Each pass moves the shared phase in
 * MahjongAi forward (dealing, bidding, computer turns, round end), then handles at most one key
 * press according to the current phase, then applies any sound change and asks the canvas to
 * redraw. All state is shared through static fields of MahjongAi and fields of the GameScreen in
 * game, so game must be set before run starts. resetRound, randomFace, pickDifferentFace and
 * scrollHelp are helpers used only from the loop.
 */
import java.util.Random;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class LandlordGame implements Runnable
{
   /**
    * The screen whose fields the loop reads and writes on every pass; run dereferences it at once,
    * so it must be assigned before the thread starts.
    */
   public GameScreen game;
   /**
    * Set when a round ends, either by planTurn reporting roundOver or by confirming in phase 91;
    * cleared by the next deal or by the phase 91 branch.
    */
   private static boolean tuneDue = false;
   /**
    * A request flag set by the sound settings handlers and consumed once at the end of the same
    * pass.
    */
   private static boolean soundChanged = false;
   /**
    * The three distinct values randomFace draws from. Because they differ, any exclude value
    * leaves at least two other choices for pickDifferentFace.
    */
   private final int[] faces = {1, 4, 14};
   private final Random random = new Random();
   
   // Each method bails out unless its code matches the entry in the checksum table.
   public static int checkCode14 = 36710;
   public static int checkCode15 = 15048;
   public static int checkCode16 = 25298;
   public static int checkCode17 = 31270;

   /**
    * Returns play to the main menu: clears the bidding and round counters, resets every tile slot
    * flag to 1, and resets each player's state, kind, index and count. It then switches to phase
    * 97. It is called from the in-game menu (choice 3) and from the loop when resetPending is set.
    */
   private void resetRound() {
      if(checkCode14 != ChecksumTable.entries[14])
         return;
      MahjongAi.topRank = 0;
      MahjongAi.quadCount = 1;
      game.bidTurn = 0;
      game.bidCount = 0;
      game.bidChoice = 0;
      game.dealtCount = 0;
      game.savedPhase = 0;
      MahjongAi.cardCursor = 0;
      game.gameMenuChoice = 0;
      game.resetPending = false;
      game.inGame = false;
      for(int i = 0; i < 3; i++)
         for(int j = 0; j < 20; j++)
            game.board.tileSlots[i][j].flag = 1;
      for(int i = 0; i < 3; i++) {
         game.players[i].state = 0;
         game.players[i].kind = 0;
         // Only the computer players 1 and 2 get their score reset to 50; player 0 keeps the score
         // that phase 85 may have loaded.
         if(i != 0) game.players[i].score = 50L;
         game.players[i].visible = true;
         game.players[i].index = 0;
         game.players[i].count = 0;
      }
      game.canvas.changePhase(97);
   }
   
   /**
    * Returns one entry of faces chosen at random. nextInt() % 3 lies in -2..2, so Math.abs gives
    * an index 0..2; for example a draw of -7 gives -1 and so index 1.
    */
   private int randomFace() {
      if(checkCode16 != ChecksumTable.entries[16])
         return 0;
      int i = Math.abs(random.nextInt() % 3);
      return faces[i];
   }

   /**
    * Draws from randomFace until the result differs from exclude. When exclude is one of faces,
    * each draw succeeds with probability 2/3.
    */
   private int pickDifferentFace(int exclude) {
      if(checkCode14 != ChecksumTable.entries[14])
         return 0;
      int newValue;
      // The recursion keeps drawing until it yields a value different from exclude.
      if((newValue = randomFace()) != exclude)
         return newValue;
      return pickDifferentFace(exclude);
   }
   
   public final void run()
   {
      if(checkCode16 != ChecksumTable.entries[16])
         return;
      while(game.running)
      {
         // The start time of this pass, used at the end to sleep out the rest of the 100 ms frame.
         long sleepStart = System.currentTimeMillis();
         Deck deck = game.deck;
         // Phase 0 starts a new deal: it resets the bid state, shuffles, empties each hand and
         // rebuilds the tile slots with fresh Point objects rather than only resetting their
         // flags.
         if(MahjongAi.phase == 0) {
            MahjongAi.quadCount = 1;
            game.bidTurn = game.startPlayer;
            game.bidCount = 0;
            MahjongAi.topRank = 0;
            MahjongAi.roundOver = false;
            game.dealtCount = 0;
            deck.shuffle();
            game.players[0].reset();
            game.players[1].reset();
            game.players[2].reset();
            for(int i = 0; i < 3; i++)
               for(int j = 0; j < 20; j++)
                  game.board.tileSlots[i][j] = new Point(1);
            // Deal 17 cards to each player, starting with the start player.
            switch(game.startPlayer)
            {
            case 0:
               // Cards are dealt in turn from the top. Round i gives cards 3i, 3i+1 and 3i+2, so
               // the 17 rounds use cards 0 to 50 (round 16 uses 48, 49 and 50). values counts
               // cards by face, indexed by x - 3, so a card with x 3 counts in slot 0.
               for(int i = 0; i < 17; i++)
               {
                  game.players[0].items[i] = deck.cards[i*3].copy();
                  game.players[1].items[i] = deck.cards[i*3+1].copy();
                  game.players[2].items[i] = deck.cards[i*3+2].copy();
                  game.players[0].values[deck.cards[i*3].x-3]++;
                  game.players[1].values[deck.cards[i*3+1].x-3]++;
                  game.players[2].values[deck.cards[i*3+2].x-3]++;
               }
               break;

            case 1:
               for(int i = 0; i < 17; i++)
               {
                  game.players[1].items[i] = deck.cards[i*3].copy();
                  game.players[2].items[i] = deck.cards[i*3+1].copy();
                  game.players[0].items[i] = deck.cards[i*3+2].copy();
                  game.players[1].values[deck.cards[i*3].x-3]++;
                  game.players[2].values[deck.cards[i*3+1].x-3]++;
                  game.players[0].values[deck.cards[i*3+2].x-3]++;
               }
               break;
            case 2:
               for(int i = 0; i < 17; i++)
               {
                  game.players[2].items[i] = deck.cards[i*3].copy();
                  game.players[0].items[i] = deck.cards[i*3+1].copy();
                  game.players[1].items[i] = deck.cards[i*3+2].copy();
                  game.players[2].values[deck.cards[i*3].x-3]++;
                  game.players[0].values[deck.cards[i*3+1].x-3]++;
                  game.players[1].values[deck.cards[i*3+2].x-3]++;
               }
               break;
            }
            // Cards 51 to 53 are held back for the winning bidder, so the deck must hold at least
            // 54 cards.
            game.cards[0] = deck.cards[51].copy();
            game.cards[1] = deck.cards[52].copy();
            game.cards[2] = deck.cards[53].copy();
            for(int k = 0; k < 3; k++)
               game.players[k].count = 17;
            // No branch of this loop or its key handling acts on phase 8.
            MahjongAi.phase = 8;
            game.players[1].visible = true;
            game.players[2].visible = true;
            MahjongAi.turnActive = false;

            // tuneDue is set when a round ends. On the next deal it calls play() once if soundOn
            // is set, then clears the flag.
            if(tuneDue) {
               if(game.soundOn) {
                  game.play();
                  game.gameOver = false;
               }
               tuneDue = false;
            }
         } else if(MahjongAi.phase == 1) {
            for(int i = 0; i < 3; i++)
               MahjongAi.sortTiles(game.players[i].items, game.players[i].count);
            // Bidding closes when someone bids the top rank 3 or when all three players have bid.
            // For example, with startPlayer 1, bidTurn goes 1, 2, 3; turns 1 and 2 are computer
            // bids, and 3 % 3 == 0 gives the human the bid.
            if(MahjongAi.topRank == 3 || game.bidCount == 3)
            {
               // Bidding is over: the top bidder takes the three remaining cards.
               MahjongAi.phase = 11;
               CardStack cardStack = game.players[MahjongAi.topPlayer];
               cardStack.items[17] = game.cards[0];
               cardStack.items[18] = game.cards[1];
               cardStack.items[19] = game.cards[2];
               cardStack.values[cardStack.items[17].x - 3]++;
               cardStack.values[cardStack.items[18].x - 3]++;
               cardStack.values[cardStack.items[19].x - 3]++;
               cardStack.count = 20;
               MahjongAi.sortTiles(cardStack.items, cardStack.count);
               MahjongAi.currentPlayer = MahjongAi.topPlayer;
               MahjongAi.lastPlayer = MahjongAi.topPlayer;
               game.players[MahjongAi.topPlayer].cursor = 0;
               // cursor numbers the seats from the top bidder: 0 for the bidder, 1 and 2 for the
               // next players in turn.
               game.players[(MahjongAi.topPlayer + 1) % 3].cursor = 1;
               game.players[(MahjongAi.topPlayer + 2) % 3].cursor = 2;
            }
            else if(game.bidTurn % 3 == 0)
            {
               MahjongAi.phase = 2;
               // The human's bid choice starts one above the current top rank. The left and right
               // handlers keep it there or higher.
               game.bidChoice = MahjongAi.topRank + 1;
            }
            else
            {
               game.board.updateRank(game.players[game.bidTurn % 3]);
               game.bidTurn++;
               game.bidCount++;
            }
         } else if(MahjongAi.phase != 2) if(MahjongAi.phase == 3)
         {
            // turnActive is set after a settlement. Here it shows both computer hands again, once.
            if(MahjongAi.turnActive) {
               game.players[1].visible = true;
               game.players[2].visible = true;
               MahjongAi.turnActive = false;
            }
            if(MahjongAi.currentPlayer != 0)
            {
               game.board.planTurn(game.players[MahjongAi.currentPlayer], game.players);
               if(MahjongAi.roundOver)
               {
                  tuneDue = true;
                  MahjongAi.phase = 10;
               }
               // The turn passes to the next seat modulo 3, even after the round ends. When it
               // comes back to seat 0, the next pass moves to phase 4 to wait for the human.
               MahjongAi.currentPlayer = (MahjongAi.currentPlayer + 1) % 3;
            }
            else
            {
               MahjongAi.phase = 4;
            }
         } else if(MahjongAi.phase != 4) if(MahjongAi.phase == 91 && tuneDue)
         {
            if(game.soundOn)
            {
               // Plays the end-of-round sound and sets gameOver, so the next deal or a reset from
               // the menu calls play() again and clears gameOver.
               game.soundPlayer.play(1, 1, 100);
               game.gameOver = true;
            }
            tuneDue = false;
         }
         // resetRound clears resetPending itself, so this runs on only one pass.
         if(game.resetPending)
            resetRound();
         
         // At most one direction is handled per key press, tested in this order: up, down, left,
         // right, then fire or softLeft, then softRight.
         if(game.canvas.wasKeyPressed())
         {
            if(game.canvas.up)
               switch(MahjongAi.phase)
               {
               default:
                  break;

               case 4:
                  CardStack cardStack = game.players[0];
                  // Up marks the card under the cursor (marked 1). Pressing up again on a marked
                  // card marks the whole hand. Down does the reverse with 0.
                  if(cardStack.items[MahjongAi.cardCursor].marked == 0)
                     cardStack.items[MahjongAi.cardCursor].marked = 1;
                  else
                     if(cardStack.items[MahjongAi.cardCursor].marked == 1) {
                        for(int i = 0; i < cardStack.count; i++)
                           cardStack.items[i].marked = 1;
                     }
                  break;

               // The in-game menu choice wraps within 0 to 3; for example, up from 0 gives 3.
               case 5:
                  game.gameMenuChoice--;
                  if(game.gameMenuChoice < 0)
                     game.gameMenuChoice = 3;
                  break;

               case 86:
               case 94:
               case 96:
                  // The same call serves up and down because scrollHelp reads the key direction
                  // from the canvas itself.
                  scrollHelp(game.helpLines.length);
                  break;
               }
            else if(game.canvas.down)
               switch(MahjongAi.phase)
               {
               default:
                  break;

               // Down on an unmarked card clears the marks on every card in the hand.
               case 4:
                  CardStack cardStack = game.players[0];
                  if(cardStack.items[MahjongAi.cardCursor].marked == 1)
                     cardStack.items[MahjongAi.cardCursor].marked = 0;
                  else
                     if(cardStack.items[MahjongAi.cardCursor].marked == 0) {
                        for(int i = 0; i < cardStack.count; i++)
                           cardStack.items[i].marked = 0;
                     }
                  break;
               case 5:
                  game.gameMenuChoice++;
                  if(game.gameMenuChoice > 3)
                     game.gameMenuChoice = 0;
                  break;
               case 86:
               case 94:
               case 96:
                  scrollHelp(game.helpLines.length);
                  break;
               }
            else if(game.canvas.left)
               switch(MahjongAi.phase)
               {
               default:
                  break;
               // The bid cannot go below one above the current top rank.
               case 2:
                  game.bidChoice--;
                  if(game.bidChoice < MahjongAi.topRank + 1)
                     game.bidChoice = MahjongAi.topRank + 1;
                  break;
               case 4:
                  // The card cursor wraps from the first card to the last card actually held,
                  // count - 1.
                  MahjongAi.cardCursor--;
                  if(MahjongAi.cardCursor < 0)
                     MahjongAi.cardCursor = game.players[0].count - 1;
                  break;
               case 97:
                  game.menuChoice--;
                  // menuChoice wraps within 0 to 5 and indexes GameScreen.menuTexts.
                  if(game.menuChoice < 0)
                     game.menuChoice = 5;
                  break;
               }
            else if(game.canvas.right)
               switch(MahjongAi.phase)
               {
               default:
                  break;

               // The highest choice is 3 while no one has bid, and 4 once a rank exists. A
               // confirmed choice of 4 leaves topRank and topPlayer unchanged.
               case 2:
                  game.bidChoice++;
                  if(MahjongAi.topRank == 0 && game.bidChoice > 3)
                     game.bidChoice = 3;
                  else
                     if(MahjongAi.topRank > 0 && game.bidChoice > 4)
                        game.bidChoice = 4;
                  break;

               case 4:
                  MahjongAi.cardCursor++;
                  if(MahjongAi.cardCursor > game.players[0].count - 1)
                     MahjongAi.cardCursor = 0;
                  break;

               case 97:
                  game.menuChoice++;
                  if(game.menuChoice > 5)
                     game.menuChoice = 0;
                  break;
               }
            else
               if(game.canvas.fire || game.canvas.softLeft) {
                  switch(MahjongAi.phase)
                  {
                  default:
                     break;

                  // Confirming a bid stores it in players[0].state, counts it as one turn and
                  // returns to phase 1, which decides whether bidding closes.
                  case 2:
                     MahjongAi.phase = 1;
                     game.bidTurn++;
                     game.bidCount++;
                     game.players[0].state = game.bidChoice;
                     if(game.bidChoice != 4)
                     {
                        MahjongAi.topRank = game.bidChoice;
                        MahjongAi.topPlayer = 0;
                     }
                     break;
                  case 4:
                     // Passes the human hand, with the cards marked by up and down, to
                     // evaluateClaim.
                     game.board.evaluateClaim(game.players[0]);
                     break;
                  case 5:
                     // gameMenuChoice 0 resumes the phase saved in savedPhase, and gameMenuChoice 3
                     // resets the round.
                     if(game.gameMenuChoice == 0)
                        MahjongAi.phase = game.savedPhase;
                     else
                        if(game.gameMenuChoice == 1) {
                           game.scrollLine = 0;
                           game.canvas.changePhase(86);
                        } else
                           if(game.gameMenuChoice == 2)
                              game.canvas.changePhase(95);
                           else
                              if(game.gameMenuChoice == 3) {
                                 resetRound();
                                 if(game.soundOn && game.gameOver) {
                                    game.play();
                                    game.gameOver = false;
                                 }
                              }
                     break;
                  // Confirming in phase 11 starts the play turns in phase 3.
                  case 11:
                     MahjongAi.phase = 3;
                     break;
                  case 10:
                     // Settle the round: work out each player's gain or loss from the bid and the winner.
                     MahjongAi.quadCount--;
                     int multiplier = (MahjongAi.topRank << MahjongAi.quadCount);
                     // When the winner is the top bidder, the bidder gains 2m and the other two
                     // players each lose m. This doubles to 4m, -2m and -2m when both other
                     // players have index 0. When the winner is someone else, the bidder loses 2m
                     // and the other two players each gain m, doubled when the bidder's index is
                     // 1. Every case sums to zero; for example, m = 3 doubled gives 12, -6 and -6.
                     if(MahjongAi.winnerIndex == 0) {
                        if(MahjongAi.topPlayer == 0) {
                           if(game.players[1].index == 0 && game.players[2].index == 0) {
                              game.players[0].kind = (multiplier << 1) << 1;
                              game.players[1].kind = (-multiplier) << 1;
                              game.players[2].kind = (-multiplier) << 1;
                           } else {
                              game.players[0].kind = multiplier << 1;
                              game.players[1].kind = -multiplier;
                              game.players[2].kind = -multiplier;
                           }
                        } else
                           if(MahjongAi.topPlayer == 1) {
                              if(game.players[1].index == 1) {
                                 game.players[0].kind = (multiplier << 1);
                                 game.players[1].kind = (-multiplier << 1) << 1;
                                 game.players[2].kind = (multiplier << 1);
                              } else {
                                 game.players[0].kind = multiplier;
                                 game.players[1].kind = -multiplier << 1;
                                 game.players[2].kind = multiplier;
                              }
                           } else
                              if(MahjongAi.topPlayer == 2) {
                                 if(game.players[2].index == 1) {
                                    game.players[0].kind = (multiplier << 1);
                                    game.players[1].kind = (multiplier << 1);
                                    game.players[2].kind = (-multiplier << 1) << 1;
                                 } else {
                                    game.players[0].kind = multiplier;
                                    game.players[1].kind = multiplier;
                                    game.players[2].kind = -multiplier << 1;
                                 }
                              }
                     } else
                        if(MahjongAi.winnerIndex == 1) {
                           if(MahjongAi.topPlayer == 0) {
                              if(game.players[0].index == 1) {
                                 game.players[0].kind = (-multiplier << 1) << 1;
                                 game.players[1].kind = (multiplier << 1);
                                 game.players[2].kind = (multiplier << 1);
                              } else {
                                 game.players[0].kind = -multiplier << 1;
                                 game.players[1].kind = multiplier;
                                 game.players[2].kind = multiplier;
                              }
                           } else
                              if(MahjongAi.topPlayer == 1) {
                                 if(game.players[0].index == 0 && game.players[2].index == 0) {
                                    game.players[0].kind = (-multiplier << 1);
                                    game.players[1].kind = (multiplier << 1) << 1;
                                    game.players[2].kind = (-multiplier << 1);
                                 } else {
                                    game.players[0].kind = -multiplier;
                                    game.players[1].kind = multiplier << 1;
                                    game.players[2].kind = -multiplier;
                                 }
                              } else
                                 if(MahjongAi.topPlayer == 2) {
                                    if(game.players[2].index == 1) {
                                       game.players[0].kind = (multiplier << 1);
                                       game.players[1].kind = (multiplier << 1);
                                       game.players[2].kind = (-multiplier << 1) << 1;
                                    } else {
                                       game.players[0].kind = multiplier;
                                       game.players[1].kind = multiplier;
                                       game.players[2].kind = -multiplier << 1;
                                    }
                                 }
                        } else
                           if(MahjongAi.winnerIndex == 2) {
                              if(MahjongAi.topPlayer == 0) {
                                 if(game.players[0].index == 1) {
                                    game.players[0].kind = (-multiplier << 1) << 1;
                                    game.players[1].kind = (multiplier << 1);
                                    game.players[2].kind = multiplier << 1;
                                 } else {
                                    game.players[0].kind = -multiplier << 1;
                                    game.players[1].kind = multiplier;
                                    game.players[2].kind = multiplier;
                                 }
                              } else
                                 if(MahjongAi.topPlayer == 1) {
                                    if(game.players[1].index == 1) {
                                       game.players[0].kind = (multiplier << 1);
                                       game.players[1].kind = (-multiplier << 1) << 1;
                                       game.players[2].kind = (multiplier << 1);
                                    } else {
                                       game.players[0].kind = multiplier;
                                       game.players[1].kind = -multiplier << 1;
                                       game.players[2].kind = multiplier;
                                    }
                                 } else
                                    if(MahjongAi.topPlayer == 2) {
                                       if(game.players[0].index == 0 && game.players[1].index == 0) {
                                          game.players[0].kind = (-multiplier << 1);
                                          game.players[1].kind = (-multiplier << 1);
                                          game.players[2].kind = (multiplier << 1) << 1;
                                       } else {
                                          game.players[0].kind = -multiplier;
                                          game.players[1].kind = -multiplier;
                                          game.players[2].kind = multiplier << 1;
                                       }
                                    }
                           }
                     // Each player's running score is clamped to 0 through
                     // 99999999 after the settlement.
                     game.players[0].score += game.players[0].kind;
                     game.players[1].score += game.players[1].kind;
                     game.players[2].score += game.players[2].kind;
                     for(int i1 = 0; i1 < 3; i1++)
                        if(game.players[i1].score < 0L)
                           game.players[i1].score = 0L;
                        else
                           if(game.players[i1].score > 99999999L)
                              game.players[i1].score = 99999999L;
                     // Every tile slot flag is set back to 1 for the next deal.
                     for(int j1 = 0; j1 < 3; j1++)
                        for(int k1 = 0; k1 < 20; k1++)
                           game.board.tileSlots[j1][k1].flag = 1;
                     // This makes phase 3 show the computer hands again on its next pass.
                     MahjongAi.turnActive = true;
                     // resetPending makes the next loop pass call resetRound, which clears it again,
                     // so the reset happens once.
                     if(game.players[1].score == 0L || game.players[2].score == 0L)
                        game.resetPending = true;
                     // Phase 91 waits for confirmation. Confirming sets tuneDue, moves startPlayer
                     // to the next seat and deals again through phase 0.
                     MahjongAi.phase = 91;
                     break;
                  // Phase 87 asks about sound. Fire turns it on and softRight turns it off, and
                  // both go to phase 97.
                  case 87:
                     game.soundOn = true;
                     soundChanged = true;
                     game.canvas.changePhase(97);
                     break;
                  case 91:
                     tuneDue = true;
                     game.startPlayer = (game.startPlayer + 1) % 3;
                     game.canvas.changePhase(0);
                     break;

                  // Fire sets quitting. While quitting is set, softRight in phase 93 no longer
                  // returns to the menu.
                  case 93: 
                     game.quitting = true;
                     break;
                  case 95:
                     game.soundOn = !game.soundOn;
                     soundChanged = true;
                     break;
                  case 97:
                     game.inGame = false;
                     // The switch tests the menuTexts entry at menuChoice, not menuChoice itself.
                     // An entry with no case label, such as 2, changes no phase but still leaves
                     // inGame false.
                     switch(GameScreen.menuTexts[game.menuChoice])
                     {
                     case 0:
                        game.face1 = randomFace();
                        // face1 and face2 always end up as two different values from faces.
                        game.face2 = pickDifferentFace(game.face1);
                        game.inGame = true;
                        game.canvas.changePhase(0);
                        break;
                     case 1:
                        // level is reset before the settings screen, phase 95, opens.
                        game.level = 0;
                        game.canvas.changePhase(95);
                        break;
                     case 3:
                        game.canvas.changePhase(96);
                        break;
                     case 4:
                        game.canvas.changePhase(94);
                        break;
                     case 5:
                        game.canvas.changePhase(93);
                        break;

                     case 9:
                        game.canvas.changePhase(86);
                        break;
                     }
                     break;

                  }
               } else
                  if(game.canvas.softRight) {
                     if(MahjongAi.phase == 87) {
                        game.soundOn = false;
                        soundChanged = true;
                        game.canvas.changePhase(97);
                     } else
                        if(MahjongAi.phase == 93) {
                           if(!game.quitting) {
                              game.canvas.changePhase(97);
                           }
                        } else
                           if(MahjongAi.phase == 95 || MahjongAi.phase == 86 || MahjongAi.phase == 94 || MahjongAi.phase == 96) {
                              // A help or settings screen returns to the in-game menu if a game is
                              // running, otherwise to the main menu. The scroll position starts at
                              // 0 next time.
                              game.scrollLine = 0;
                              if(game.inGame) {
                                 game.canvas.changePhase(5);
                              } else {
                                 game.canvas.changePhase(97);
                              }
                           } else
                              if(game.inGame && MahjongAi.phase != 5) {
                                 // The current phase is saved so that menu choice 0 or another
                                 // softRight can resume it.
                                 game.gameMenuChoice = 0;
                                 if(MahjongAi.phase != 86 && MahjongAi.phase != 95) {
                                    game.savedPhase = MahjongAi.phase;
                                 }
                                 MahjongAi.phase = 5;
                              } else
                                 if(MahjongAi.phase == 97) {
                                    game.canvas.changePhase(93);
                                 } else
                                    if(MahjongAi.phase == 5) {
                                       // softRight in the in-game menu resumes the saved phase,
                                       // the same as choice 0.
                                       MahjongAi.phase = game.savedPhase;
                                    }
                  }
            // This check sits inside the key-press block, so the saved score is loaded only on a
            // pass where a key was pressed while the phase is 85.
            if(MahjongAi.phase == 85)
            {
               // Load the saved score of the human player.
               CardStack cardStack = game.players[0];
               RecordStore recordStore = null;
               try
               {
                  // With createIfNecessary false, a missing store throws and is swallowed, as is
                  // unparsable data. In either case score keeps its current value.
                  if((recordStore = RecordStore.openRecordStore("Landlord_Save", false)) != null)
                     if(recordStore.getNumRecords() > 0)
                     {
                        // Record ID 1 is taken as the stored score. Its bytes are decoded with the
                        // platform default encoding and parsed as a decimal long.
                        byte data[] = recordStore.getRecord(1);
                        cardStack.score = Long.parseLong(new String(data));
                     }
               }
               catch(RecordStoreException exception) { }
               catch(Exception exception) { }
               finally
               {
                  // The store is closed whether or not reading succeeded. Close errors are
                  // ignored.
                  try
                  {
                     if(recordStore != null)
                        recordStore.closeRecordStore();
                  }
                  catch(RecordStoreException exception) { }
               }
               // After loading, play moves to phase 87, the sound prompt.
               game.canvas.changePhase(87);
            }
         }
         // soundChanged is handled once per request. soundOn selects play() or stopSound().
         if(soundChanged) {
            soundChanged = false;
            if(game.soundOn) {
               game.play();
            } else {
               game.stopSound();
            }
         }
         // The counter goes back to 0 when it reaches Integer.MAX_VALUE, so incrementing it never
         // overflows.
         game.counter++;
         if(game.counter == 0x7fffffff)
            game.counter = 0;
         game.canvas.requestRedraw();
         // Sleeps for the rest of the 100 ms frame. For example, a 30 ms pass sleeps 70 ms, while
         // a 120 ms pass only yields.
         long sleepTime = 100L - (System.currentTimeMillis() - sleepStart);
         if(sleepTime > 0L)
         {
            try
            {
               Thread.sleep(sleepTime);
            }
            catch(InterruptedException exception) { }

         }
         else
         {
            Thread.yield();
         }
      }
      // The loop ends when running is cleared. The thread reference is then released and the
      // application quits.
      game.thread = null;
      // GameMidlet.quit() runs only after the loop above has exited.
      GameMidlet.quit();
   }

   /**
    * Moves scrollLine through count - 9 positions for a 10-line window, wrapping at both ends. For
    * example, 25 lines give 16 positions, 0 to 15; down from 15 gives 0 and up from 0 gives 15.
    * With 10 or fewer lines, scrollLine does not change.
    */
   private void scrollHelp(int count) {
      if(checkCode17 != ChecksumTable.entries[17])
         return;
      int positions = count - 10 + 1;
      if(positions > 1) {
         if(game.canvas.down)
            game.scrollLine = (game.scrollLine + 1) % positions;
         else
            if(game.canvas.up)
               game.scrollLine = (game.scrollLine - 1 + positions) % positions;
      }
   }
}
