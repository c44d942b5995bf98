/*
 * Carries two lists of name/type pairs, character and needs, each with its own nested class of
 * identical shape.
 */
package com.uf.beanlibrary.common;

import java.util.List;

public class ConstsBean {

    private List<CharacterBean> character;
    private List<NeedsBean> needs;

    /**
     * Returns the stored list itself, so any change a caller makes to it shows in this bean.
     */
    public List<CharacterBean> getCharacter() {
        return character;
    }

    public List<NeedsBean> getNeeds() {
        return needs;
    }

    /**
     * The nested classes are static, so they can exist without an enclosing ConstsBean.
     */
    public static class CharacterBean {

        private String name;
        private String type;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }

    public static class NeedsBean {

        private String name;
        private String type;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }
}
