/*
 * Draws every screen of a 240x320 card game on a MIDP Graphics context, picking what to draw from
 * MahjongAi.phase in renderGame. changePhase clears ready, resets scroll and menu state, releases
 * all images and loads the set the new phase needs, then stores the phase and sets ready again, so
 * renderGame skips frames while images are swapped. Phases without their own case in renderGame go
 * to drawGameplay, which layers backdrop, faces, tile rows, score digits and the in-game menu, all
 * read from the shared gameState. onPause and onResume set GameMidlet.paused, and resuming
 * mid-game parks the phase in savedPhase and shows menu phase 5. Each drawing helper returns
 * without drawing unless its static gate field equals its ChecksumTable entry.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 主要游戏画布类，处理所有渲染和状态管理。
 */
public final class GameScreen2 extends GameCanvas {

    /**
     * Shared game model that every draw method reads: texts, font, players, board, face image
     * indices and menu choices.
     */
    public GameScreen gameState;
    /**
     * Counts quit-screen frames for drawExitScreen; nothing in this class sets it back to 0.
     */
    private int animTicks = 0;
    /**
     * Static, so every instance skips rendering while changePhase is swapping images.
     */
    private static boolean ready = false;

    // Colors palette
    private final int[] palette = { 0xFFFFFF, 0xFF6600 };

    // Intro animation state
    private long introStart = 0;
    private long now = 0;
    private boolean introStarted = false;
    /**
     * introStep indexes introIds and introDelays together, so image 19 shows for 1000 ms, 20 for
     * 3000 ms and 21 for 1000 ms; introStarted is never cleared here, so the intro timing starts
     * once per instance.
     */
    private int introStep = 0;
    private static final int[] introIds = { 19, 20, 21 };
    private static final long[] introDelays = { 1000L, 3000L, 1000L };

    // ---- Checksum gates ----
    public static int backdropGate = 46612;     // drawBackdrop, drawScores
    public static int cardGate = 52680;         // drawExitScreen, drawCard, drawPanel
    public static int soundGate = 4832;         // onPause
    public static int menuGate = 36682;         // drawGameMenu, drawGameplay
    public static int messageGate = 30522;      // onResume, renderGame, drawScore, drawSmallDigit, drawMessageBox, changePhase
    public static int transitionGate = 14734;   // drawTransition, drawBadge

    // ---- Helper methods ----

    private void drawExitScreen(Graphics g) {
        // For the first 10 frames while quitting, draws the farewell screen. On the next call it
        // clears running and stops the sound, drawing nothing that frame.
        if (cardGate != ChecksumTable.entries[9])
            return;

        if (gameState.quitting) {
            if (animTicks < 10) {
                animTicks++;
                // Tiles image 8 in a 5x6 grid of 75x50 cells, then strip image 6 in 19 px steps
                // along the top and at y 300.
                for (int x = 0; x < 5; x++) {
                    for (int y = 0; y < 6; y++) {
                        drawImage(g, images[8], x * 75, y * 50, 20);
                    }
                }
                for (int x = 0; x < 13; x++) {
                    drawImage(g, images[6], x * 19, 0, 20);
                    drawImage(g, images[6], x * 19, 300, 20);
                }
                g.setColor(0);
                // Three lines centred on x 120 with anchor 17 (HCENTER and TOP in Graphics), 21 px
                // apart.
                drawOutlinedText(g, gameState.texts[21], 120, 106, 17, palette[0], palette[1]);
                drawOutlinedText(g, gameState.texts[22], 120, 127, 17, palette[0], palette[1]);
                drawOutlinedText(g, gameState.texts[25], 120, 148, 17, palette[0], palette[1]);
            } else {
                // running goes false only after the 10 farewell frames, so the screen is seen
                // before the stop.
                gameState.running = false;
                gameState.stopSound();
            }
        } else {
            // When not quitting, shows full-screen image 16 with text 20 near the bottom.
            drawImage(g, images[16], 0, 0, 20);
            drawOutlinedText(g, gameState.texts[20], 120, 266, 17, palette[0], palette[1]);
        }
    }

    private void drawGameMenu(Graphics g) {
        if (menuGate != ChecksumTable.entries[11])
            return;

        // Block height is one font line per gameMenuTexts entry plus 12 px between lines, e.g. 3
        // entries with a 16 px font give 48 + 24 = 72.
        int totalHeight = fontHeight(gameState.font) * GameScreen.gameMenuTexts.length + 12 * (GameScreen.gameMenuTexts.length - 1);
        // texts[10] alone sets the box and highlight width for every entry.
        int textWidth = stringWidth(gameState.texts[10], gameState.font);

        // The box adds 24 px padding per side plus a 2 px border, so with textWidth 100 it is 152
        // wide and starts at x 44.
        int boxX = (240 - (textWidth + 48 + 4)) / 2;
        int boxY = (320 - (totalHeight + 24 + 4)) / 2;

        // White outer rectangle first, then the orange one inset by 2 px, which leaves a 2 px
        // white frame.
        g.setColor(0xFFFFFF);
        fillRect(g, boxX, boxY, textWidth + 48 + 4, totalHeight + 24 + 4);
        g.setColor(0xFF9966);
        fillRect(g, boxX + 2, boxY + 2, textWidth + 48, totalHeight + 24);

        for (int i = 0; i < GameScreen.gameMenuTexts.length; i++) {
            String text = gameState.texts[GameScreen.gameMenuTexts[i]];
            int textX = (240 - stringWidth(text, gameState.font)) / 2;
            // Rows start half the block height above centre y 160: with totalHeight 72 and a 16 px
            // font, row 0 is at y 124 and row 1 at y 152.
            int textY = 160 - totalHeight / 2 + i * (fontHeight(gameState.font) + 12);
            if (gameState.gameMenuChoice == i) {
                // The highlight is textWidth + 4 wide and centred, so every selected row gets the
                // same bar whatever its own width.
                fillColorRect(g, (240 - textWidth) / 2 - 2, textY - 2, textWidth + 4, fontHeight(gameState.font) + 4, 0xFF6600);
            }
            drawText(g, text, textX, textY, 20, 0xFFFFFF);
        }

        // Anchors 36 (BOTTOM, LEFT) and 40 (BOTTOM, RIGHT) put the two soft-key icons inside the
        // box's bottom corners.
        drawImage(g, images[12], boxX, boxY + totalHeight + 24 + 4, 36);
        drawImage(g, images[11], boxX + textWidth + 48 + 4, boxY + totalHeight + 24 + 4, 40);
    }

    private static void drawBackdrop(Graphics g) {
        if (backdropGate != ChecksumTable.entries[8])
            return;

        // Tiles image 7 in a 4x5 grid of 75x50 cells and a 9-piece strip of image 6 along the top;
        // fixed sprites follow, some at negative coordinates so they sit partly off screen.
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 5; y++) {
                drawImage(g, images[7], x * 75, y * 50, 20);
            }
        }

        for (int x = 0; x < 9; x++) {
            drawImage(g, images[6], x * 19, 0, 20);
        }

        drawImage(g, images[27], 155, -8, 20);
        drawImage(g, images[31], 0, 173, 20);
        drawImage(g, images[25], -13, 62, 20);
        drawImage(g, images[25], 28, 150, 20);
    }

    private void drawScores(Graphics g) {
        if (backdropGate != ChecksumTable.entries[8])
            return;
        drawImage(g, images[28], 0, 104, 20);
        drawImage(g, images[28], 207, 193, 20);
        // Each count is split into count / 10 and count % 10, drawn 10 px apart, so 7 shows as 07;
        // only counts 0 to 99 fit the two slots.
        drawSmallDigit(g, 1, 106, gameState.players[1].count / 10);
        drawSmallDigit(g, 11, 106, gameState.players[1].count % 10);
        drawSmallDigit(g, 210, 195, gameState.players[2].count / 10);
        drawSmallDigit(g, 220, 195, gameState.players[2].count % 10);
    }

    private void drawGameplay(Graphics g) {
        if (menuGate != ChecksumTable.entries[11])
            return;

        // Later draws cover earlier ones, so the order is backdrop, turn marker, faces and counts,
        // bid row, badges, tiles, cursor, hand, score, then menu.
        drawBackdrop(g);

        // In phase 3 image 26 marks the turn of opponent 1 or 2; player 0 gets no marker.
        if (MahjongAi.phase == 3) {
            if (MahjongAi.currentPlayer == 1) {
                drawImage(g, images[26], -7, 67, 20);
            } else if (MahjongAi.currentPlayer == 2) {
                drawImage(g, images[26], 33, 155, 20);
            }
        }

        // Phase 5 is the in-game menu: faces, counts, hand and score are hidden, leaving only the
        // backdrop under the menu box.
        if (MahjongAi.phase != 5) {
            drawImage(g, images[gameState.face1], 0, 41, 20);
            drawImage(g, images[gameState.face2], 152, 129, 20);
            drawScores(g);
        }

        if (MahjongAi.phase == 2) {
            // Phase 2 shows bid strip image 22 at (50, 259), with marker image 23 drawn over it.
            drawImage(g, images[22], 50, 259, 20);
            // bidChoice is 1-based, so row 1 puts the marker at x 46, and each further row moves
            // it 32 px.
            drawImage(g, images[23], 46 + 32 * (gameState.bidChoice - 1), 255, 20);
        }

        // In phases 1, 2 and 11 a player's nonzero state is shown as a badge; state 0 draws
        // nothing.
        if (MahjongAi.phase == 1 || MahjongAi.phase == 2 || MahjongAi.phase == 11) {
            if (gameState.players[1].state != 0) {
                drawBadge(g, 120, 80, gameState.players[1].state);
            }
            if (gameState.players[2].state != 0) {
                drawBadge(g, 80, 170, gameState.players[2].state);
            }
        }

        if (MahjongAi.phase == 3 || MahjongAi.phase == 4 || MahjongAi.phase == 10) {
            // The three shared cards sit in a row from x 175, 22 px apart.
            for (int i = 0; i < 3; i++) {
                drawCard(g, 175 + i * 22, 3, gameState.cards[i]);
            }

            boolean hasPlayer1Tiles = false;
            boolean hasPlayer2Tiles = false;
            int player1Count = 0;
            int player2Count = 0;
            int player0Count = 0;

            g.setColor(0xFFFFFF);
            // The status line is texts 6, topRank, texts 7 and quadCount; x = 240 - width with
            // anchor 36 (BOTTOM, LEFT) puts its right edge at the screen edge and its bottom at y
            // 260.
            String playerText = gameState.texts[6] + MahjongAi.topRank + gameState.texts[7] + MahjongAi.quadCount;
            int textWidth = stringWidth(playerText, gameState.font);
            drawOutlinedText(g, playerText, 240 - textWidth, 260, 36, palette[0], palette[1]);
            g.setColor(0);

            // Count available tiles
            for (int i = 0; i < 20; i++) {
                if (gameState.board.tileSlots[1][i].flag == 0) {
                    hasPlayer1Tiles = true;
                    player1Count++;
                }
                if (gameState.board.tileSlots[2][i].flag == 0) {
                    player2Count++;
                }
                if (gameState.board.tileSlots[0][i].flag == 0) {
                    player0Count++;
                }
            }

            // Player 1 tiles
            if (player1Count <= 10) {
                for (int i = 0; i < 20; i++) {
                    if (gameState.board.tileSlots[1][i].flag == 0) {
                        hasPlayer1Tiles = true;
                        drawCard(g, 85 + i * 11, 80, gameState.board.tileSlots[1][i]);
                    }
                }
            } else {
                int i = 0;
                for (i = 0; i <= player1Count / 2; i++) {
                    if (gameState.board.tileSlots[1][i].flag == 0) {
                        hasPlayer1Tiles = true;
                        drawCard(g, 85 + i * 11, 73, gameState.board.tileSlots[1][i]);
                    }
                }
                for (int j = 0; i < 20; j++) {
                    if (gameState.board.tileSlots[1][i].flag == 0) {
                        hasPlayer1Tiles = true;
                        drawCard(g, 85 + j * 11, 87, gameState.board.tileSlots[1][i]);
                    }
                    i++;
                }
            }

            // Player 2 tiles
            if (player2Count <= 10) {
                for (int i = 0; i < 20; i++) {
                    if (gameState.board.tileSlots[2][i].flag == 0) {
                        hasPlayer2Tiles = true;
                        drawCard(g, 140 - i * 11, 170, gameState.board.tileSlots[2][i]);
                    }
                }
            } else {
                int i = 0;
                for (i = 0; i <= player2Count / 2; i++) {
                    if (gameState.board.tileSlots[2][i].flag == 0) {
                        hasPlayer2Tiles = true;
                        drawCard(g, 140 - i * 11, 162, gameState.board.tileSlots[2][i]);
                    }
                }
                for (int j = 0; i < 20; j++) {
                    if (gameState.board.tileSlots[2][i].flag == 0) {
                        hasPlayer2Tiles = true;
                        drawCard(g, 140 - j * 11, 176, gameState.board.tileSlots[2][i]);
                    }
                    i++;
                }
            }

            // Player 0 (user) tiles
            if (player0Count <= (240 - textWidth - 8) / 11) {
                for (int i = 0; i < 20; i++) {
                    if (gameState.board.tileSlots[0][i].flag == 0) {
                        drawCard(g, 240 - (textWidth + 13 + i * 11), 236, gameState.board.tileSlots[0][i]);
                    }
                }
            } else {
                int i = 0;
                for (i = 0; i <= player0Count / 2; i++) {
                    if (gameState.board.tileSlots[0][i].flag == 0) {
                        drawCard(g, 240 - (textWidth + 13 + i * 11), 229, gameState.board.tileSlots[0][i]);
                    }
                }
                for (int j = 0; i < 20; j++) {
                    if (gameState.board.tileSlots[0][i].flag == 0) {
                        drawCard(g, 240 - (textWidth + 13 + j * 11), 244, gameState.board.tileSlots[0][i]);
                    }
                    i++;
                }
            }

            // If no tiles, draw the panel image
            if (!hasPlayer1Tiles && !gameState.players[1].visible) {
                drawPanel(g, 85, 65, 0);
            }
            if (!hasPlayer2Tiles && !gameState.players[2].visible) {
                drawPanel(g, 33, 153, 0);
            }

            // Image 17 marks topPlayer beside player 0, 1 or 2; any other value draws no mark.
            if (MahjongAi.topPlayer == 0) {
                drawImage(g, images[17], 12, 260, 20);
            } else if (MahjongAi.topPlayer == 1) {
                drawImage(g, images[17], 40, 108, 20);
            } else if (MahjongAi.topPlayer == 2) {
                drawImage(g, images[17], 180, 197, 20);
            }
        }

        // In phase 4 image 10 is a cursor under the hand card at cardCursor, using the hand's
        // spacing of 11 px from x 12.
        if (MahjongAi.phase == 4) {
            // A marked card (1) is drawn 2 px higher than an unmarked one (0). Other values are
            // not drawn.
            if (gameState.players[0].items[MahjongAi.cardCursor].marked == 0) {
                drawImage(g, images[10], 12 + MahjongAi.cardCursor * 11, 280, 20);
            } else if (gameState.players[0].items[MahjongAi.cardCursor].marked == 1) {
                drawImage(g, images[10], 12 + MahjongAi.cardCursor * 11, 278, 20);
            }
        }

        // Phase 8 changes state inside rendering: every frame reveals one more hand tile, so frame
        // rate sets the deal speed. When dealtCount reaches count - 1, the phase switches to 1.
        if (MahjongAi.phase == 8) {
            gameState.dealtCount++;
            if (gameState.dealtCount == gameState.players[0].count - 1) {
                MahjongAi.phase = 1;
            }
            // While dealing, only the first dealtCount hand cards are drawn, all at y 284 whatever
            // their marked value.
            for (int i = 0; i < gameState.dealtCount; i++) {
                drawCard(g, 12 + i * 11, 284, gameState.players[0].items[i]);
            }
        } else if (MahjongAi.phase != 8 && MahjongAi.phase != 5) {
            // Outside dealing, unmarked cards sit at y 284 and marked ones 2 px higher; cards with
            // any other marked value are skipped.
            for (int i = 0; i < gameState.players[0].count; i++) {
                if (gameState.players[0].items[i].marked == 0) {
                    drawCard(g, 12 + i * 11, 284, gameState.players[0].items[i]);
                } else if (gameState.players[0].items[i].marked == 1) {
                    drawCard(g, 12 + i * 11, 282, gameState.players[0].items[i]);
                }
            }
        }

        if (MahjongAi.phase != 5) {
            drawScore(g);
        }

        if (MahjongAi.phase == 5) {
            drawGameMenu(g);
        }
    }

    /**
     * Shows score as 8 digits 10 px apart, with leading zeros. For example, 50 shows as
     * 00000050.
     */
    private void drawScore(Graphics g) {
        if (messageGate != ChecksumTable.entries[12])
            return;
        // Each step divides by the digit's power of ten and keeps the remainder, so 1234 gives
        // 0,0,0,0,1,2,3,4. The cast binds before the division, so limit is cut to int first.
        long limit = gameState.players[0].score;
        drawSmallDigit(g, 3, 7, (int) limit / 10000000);
        limit %= 10000000;
        drawSmallDigit(g, 13, 7, (int) limit / 1000000);
        limit %= 1000000;
        drawSmallDigit(g, 23, 7, (int) limit / 100000);
        limit %= 100000;
        drawSmallDigit(g, 33, 7, (int) limit / 10000);
        limit %= 10000;
        drawSmallDigit(g, 43, 7, (int) limit / 1000);
        limit %= 1000;
        drawSmallDigit(g, 53, 7, (int) limit / 100);
        limit %= 100;
        drawSmallDigit(g, 63, 7, (int) limit / 10);
        drawSmallDigit(g, 73, 7, (int) limit % 10);
    }

    /**
     * Shared frame for the help screens and phase 95: a 4x7 grid of image 8, a top strip, the
     * centred logo, the title text, a bottom strip at y 295 and image 11 at the bottom right.
     */
    private void drawTransition(Graphics g, int textIndex) {
        if (transitionGate != ChecksumTable.entries[13])
            return;
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 7; y++) {
                drawImage(g, images[8], x * 75, y * 50, 20);
            }
        }

        for (int x = 0; x < 13; x++) {
            drawImage(g, images[6], x * 19, 0, 20);
        }

        int width = getImageWidth(images[27]);
        int height = getImageHeight(images[27]);
        // x centres the logo, and y = -height / 5 pushes its top fifth off screen, e.g. height 50
        // gives y -10.
        drawImage(g, images[27], (240 - width) / 2, -height / 5, 20);

        g.setColor(0xFFFFFF);
        drawOutlinedText(g, gameState.texts[textIndex], 120, 3, 17, palette[0], palette[1]);

        for (int x = 0; x < 13; x++) {
            drawImage(g, images[6], x * 19, 295, 20);
        }
        g.setColor(0);
        drawImage(g, images[11], 226, 298, 20);
    }

    private void drawMessageBox(Graphics g, int textIndex, String[] lines) {
        if (messageGate != ChecksumTable.entries[12])
            return;
        // The frame is drawn first so the clipped text and scroll bar land on top of it.
        drawTransition(g, textIndex);
        g.setColor(0xFFFFFF);
        // Help text is clipped to a 227x230 area, and the scroll bar to a 6 px strip at x 234.
        // gameState.scrollLine is passed to both calls as the scroll position, which changePhase
        // resets to 0.
        ScrollList.setArea(9, 51, 227, 230);
        ScrollList.drawTextLines(g, lines, gameState.scrollLine, 22, 20, palette[0], palette[1]);
        ScrollList.setArea(234, 46, 6, 230);
        ScrollList.drawScrollBar(g, lines.length, gameState.scrollLine, 22, 0xFF6600, 0xFFCC99, 0xFFFFFF, 0xFFFFFF, false, 10);
        resetClip(g);
    }

    private static void drawCard(Graphics g, int x, int y, Point card) {
        if (cardGate != ChecksumTable.entries[9])
            return;
        // card.x picks the 12x24 cell's column and card.y its row: values 1 to 13 use column x -
        // 1, so x 5 in row 2 comes from (48, 48). 14 and 15 reuse columns 0 and 1; 16 and 17 use
        // fixed cells at x 156 in rows 1 and 0 whatever card.y is; higher values draw nothing.
        if (card.x < 14) {
            drawImageRegion(g, images[9], x, y, (card.x - 1) * 12, card.y * 24, 12, 24);
        } else if (card.x == 14) {
            drawImageRegion(g, images[9], x, y, 0, card.y * 24, 12, 24);
        } else if (card.x == 15) {
            drawImageRegion(g, images[9], x, y, 12, card.y * 24, 12, 24);
        } else if (card.x == 16) {
            drawImageRegion(g, images[9], x, y, 156, 24, 12, 24);
        } else if (card.x == 17) {
            drawImageRegion(g, images[9], x, y, 156, 0, 12, 24);
        }
        resetClip(g);
    }

    private static void drawSmallDigit(Graphics g, int x, int y, int digit) {
        if (messageGate != ChecksumTable.entries[12])
            return;
        // Digit d is the 10x14 cell at x d * 10 of image 24, e.g. 7 comes from x 70.
        drawImageRegion(g, images[24], x, y, digit * 10, 0, 10, 14);
        resetClip(g);
    }

    private static void drawPanel(Graphics g, int x, int y, int width) {
        if (cardGate != ChecksumTable.entries[9])
            return;
        drawImageRegion(g, images[29], x, y, 0, 0, 130, 56);
        resetClip(g);
    }

    private static void drawBadge(Graphics g, int x, int y, int state) {
        if (transitionGate != ChecksumTable.entries[13])
            return;
        // (state - 1) << 5 equals (state - 1) * 32, so state 1 uses the cell at x 0 and state 3
        // the one at x 64.
        drawImageRegion(g, images[22], x, y, (state - 1) << 5, 0, 32, 16);
        resetClip(g);
    }

    // ---- Core game methods ----

    public final void changePhase(int newPhase) {
        if (messageGate != ChecksumTable.entries[12])
            return;
        // helpLines, scrollLine and menuChoice are reset for every phase, so a help screen always
        // opens at its top and a menu on its first entry.
        try {
            ready = false;
            gameState.helpLines = null;
            gameState.scrollLine = 0;
            gameState.menuChoice = 0;
            // All images are released before the switch, so each case must list every image its
            // screen draws; phases 86, 94 and 96 load 8, 6, 27 and 11, the set drawTransition
            // uses. A phase with no case ends up with no images loaded.
            GameCanvas.releaseImages();

            switch (newPhase) {
                // Phases 0 and 5 load the full gameplay set, which drawGameplay and the phase 5
                // menu both draw from.
                case 0:
                case 5:
                    prepareImages(new int[] { 7, 6, 27, 31, 25, 26, 28, 22, 23, 10, 1, 0, 2, 4, 3, 5, 14, 13, 15, 17, 9, 24, 29, 12, 11 });
                    break;
                case 85:
                    prepareImages(new int[] { 16 });
                    break;
                case 86:
                    // Help text is wrapped to 222 px, inside the 227 px clip that drawMessageBox
                    // sets.
                    gameState.helpLines = TextUtil.wrapText(gameState.font, gameState.texts[14], 222);
                    prepareImages(new int[] { 8, 6, 27, 11 });
                    break;
                case 87:
                    prepareImages(new int[] { 16 });
                    break;
                case 93:
                    prepareImages(new int[] { 8, 6, 16 });
                    break;
                case 94:
                    gameState.helpLines = TextUtil.wrapText(gameState.font, gameState.texts[16], 222);
                    prepareImages(new int[] { 8, 6, 27, 11 });
                    break;
                case 95:
                    prepareImages(new int[] { 8, 6, 27, 11, 12 });
                    break;
                case 96:
                    gameState.helpLines = TextUtil.wrapText(gameState.font, gameState.texts[17], 222);
                    prepareImages(new int[] { 8, 6, 27, 11 });
                    break;
                case 97:
                    prepareImages(new int[] { 16, 18, 30 });
                    break;
                case 98:
                    prepareImages(new int[] { 19, 20, 21 });
                    break;
            }
        } catch (Exception e) {
        }

        // An exception inside the try is swallowed: the phase is still stored and ready raised,
        // even if the image loading stopped partway.
        MahjongAi.phase = newPhase;
        ready = true;
    }

    public final void onPause() {
        if (soundGate != ChecksumTable.entries[10])
            return;
        // Only sets the flag; the phase is left as it is.
        GameMidlet.paused = true;
    }

    public final void onResume() {
        if (messageGate != ChecksumTable.entries[12])
            return;
        GameMidlet.paused = false;
        // With inGame set, resuming saves the current phase into gameState.savedPhase and shows
        // phase 5, the menu drawn by drawGameMenu. Phases 86 and 95 are not saved, so savedPhase
        // keeps its earlier value.
        if (gameState.inGame && MahjongAi.phase != 5) {
            // The in-game menu opens on its first entry.
            gameState.gameMenuChoice = 0;
            if (MahjongAi.phase != 86 && MahjongAi.phase != 95) {
                gameState.savedPhase = MahjongAi.phase;
            }
            MahjongAi.phase = 5;
        }
    }

    public final void renderGame(Graphics g) {
        if (messageGate != ChecksumTable.entries[12])
            return;
        // Skips the whole frame while changePhase is swapping images.
        if (!ready)
            return;

        switch (MahjongAi.phase) {
            case 0:
                break;

            case 85:
                drawImage(g, images[16], 0, 0, 20);
                // counter % 10 < 5 blinks the prompt: shown for 5 counter steps, hidden for the
                // next 5.
                if (gameState.counter % 10 < 5) {
                    drawOutlinedText(g, gameState.texts[18], 120, 266, 17, palette[0], palette[1]);
                }
                break;

            case 86:
                drawMessageBox(g, 9, gameState.helpLines);
                break;

            case 87:
                drawImage(g, images[16], 0, 0, 20);
                g.setColor(0xFFFF00);
                drawOutlinedText(g, gameState.texts[19], 120, 266, 17, palette[0], palette[1]);
                break;

            case 91:
                drawBackdrop(g);
                drawScore(g);
                // Phase 91 reuses the gameplay backdrop and score, puts the logo centred at y 235
                // and lists each player's score and kind between texts 26 and 27.
                int logoWidth = getImageWidth(images[27]);
                drawImage(g, images[27], (240 - logoWidth) / 2, 235, 20);

                // kind > 0 picks the image after the face index and otherwise the one before, so
                // both neighbours of gameState.face1 and gameState.face2 must be valid image
                // indices.
                if (gameState.players[1].kind > 0) {
                    drawImage(g, images[gameState.face1 + 1], 0, 41, 20);
                } else {
                    drawImage(g, images[gameState.face1 - 1], 0, 41, 20);
                }

                if (gameState.players[2].kind > 0) {
                    drawImage(g, images[gameState.face2 + 1], 152, 129, 20);
                } else {
                    drawImage(g, images[gameState.face2 - 1], 152, 129, 20);
                }

                drawScores(g);
                String scoreFormat = gameState.texts[26];
                String suffix = gameState.texts[27];

                // The width of player 0's line centres it.
                int width1 = stringWidth(
                        gameState.players[0].score + scoreFormat + gameState.players[0].kind + suffix,
                        gameState.font);

                g.setColor(0xFFFFFF);
                // The opponents' lines start at fixed x 130 and 100 with anchor 20 (TOP, LEFT);
                // only player 0's line is centred.
                drawOutlinedText(g,
                        gameState.players[1].score + scoreFormat + gameState.players[1].kind + suffix,
                        130, 82, 20, palette[0], palette[1]);

                drawOutlinedText(g,
                        gameState.players[2].score + scoreFormat + gameState.players[2].kind + suffix,
                        100, 170, 20, palette[0], palette[1]);

                drawOutlinedText(g,
                        gameState.players[0].score + scoreFormat + gameState.players[0].kind + suffix,
                        (240 - width1) / 2, 250, 20, palette[0], palette[1]);
                g.setColor(0);
                break;

            case 93:
                drawExitScreen(g);
                break;

            case 94:
                drawMessageBox(g, 4, gameState.helpLines);
                break;

            case 95:
                // Phase 95 shows texts 11 as a label at x 60 and, beside it at x 144, texts 12
                // when soundOn is set or texts 13 otherwise.
                drawTransition(g, 1);
                drawImage(g, images[12], 0, 298, 20);
                g.setColor(0xFFFFFF);
                drawOutlinedText(g, gameState.texts[11], 60, 106, 20, palette[0], palette[1]);

                if (gameState.soundOn) {
                    drawOutlinedText(g, gameState.texts[12], 144, 106, 20, palette[0], palette[1]);
                } else {
                    drawOutlinedText(g, gameState.texts[13], 144, 106, 20, palette[0], palette[1]);
                }
                break;

            case 96:
                drawMessageBox(g, 3, gameState.helpLines);
                break;

            case 97:
                drawImage(g, images[16], 0, 0, 20);
                g.setColor(0xFFFF00);
                // menuChoice indexes GameScreen.menuTexts, which maps it to a text index;
                // changePhase resets it to 0.
                String hintText = gameState.texts[GameScreen.menuTexts[gameState.menuChoice]];
                drawOutlinedText(g, hintText, 120, 266, 17, palette[0], palette[1]);

                // The arrows sit two thirds of the text width either side of x 120, the left one
                // right-anchored (24) and the right one left-anchored (20), and (textHeight - 22)
                // / 2 centres their 22 px height on the text; with textWidth 90 they meet x 60 and
                // 180.
                int textWidth = stringWidth(hintText, gameState.font);
                int textHeight = fontHeight(gameState.font);

                // Draw navigation arrows on either side of the hint text
                drawImage(g, images[18], 120 - (textWidth << 1) / 3, 266 + (textHeight - 22) / 2, 24);
                drawImage(g, images[30], 120 + (textWidth << 1) / 3, 266 + (textHeight - 22) / 2, 20);
                break;

            case 98:
                // The intro clears to white, then shows the step's image centred on the screen
                // with anchor 3 (HCENTER, VCENTER).
                fillColorRect(g, 0, 0, 240, 320, 0xFFFFFF);
                if (!introStarted) {
                    introStarted = true;
                    introStart = System.currentTimeMillis();
                }
                now = System.currentTimeMillis();
                // introStart is restamped on each step change, so every delay counts from that
                // step's first frame.
                long elapsed = now - introStart;
                if (elapsed < introDelays[introStep]) {
                    drawImage(g, images[introIds[introStep]], 120, 160, 3);
                } else {
                    // On the frame that advances a step only white is drawn. After the last step,
                    // changePhase(85) runs from inside this paint call.
                    introStep++;
                    introStart = System.currentTimeMillis();
                    if (introStep == introIds.length) {
                        changePhase(85);
                    }
                }
                break;

            default:
                // Every phase without its own case, including phase 5, is drawn by drawGameplay.
                drawGameplay(g);
                break;
        }
    }
}
