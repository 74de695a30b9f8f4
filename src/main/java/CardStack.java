/**
 * 表示游戏棋盘上的一叠卡牌或游戏对象。
 */
public final class CardStack {

    public int id = 0;
    public int state = 0;
    public int kind = 0;
    /**
     * drawScore shows this starting value as 00000050.
     */
    public long score = 50;
    public boolean visible = true;
    public int index = 0;
    public int count = 0;
    /**
     * Holds up to 20 cards; reset swaps in a fresh 20-slot array, so anything still holding the
     * old array sees it unchanged.
     */
    public Point[] items = new Point[20];
    public int cursor = 0;
    public int[] values = new int[15];

    public CardStack(int id, String label, int kind, boolean visible) {
        this.id = id;
        this.state = 0;
        this.kind = kind;
        this.visible = visible;
    }

    /**
     * 重置状态、张数以及卡牌和数值数组
     */
    public final void reset() {
        // Leaves id, kind, visible, score, index and cursor untouched, so a reset stack keeps its
        // identity and score.
        state = 0;
        // 清空卡牌
        count = 0;
        items = null;
        items = new Point[20];
        values = null;
        values = new int[15];
    }
}
