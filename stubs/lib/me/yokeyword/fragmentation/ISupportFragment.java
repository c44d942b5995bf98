// Stand-in for Fragmentation (me.yokeyword:fragmentation): the fragment type start()/loadRootFragment() take.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
}
