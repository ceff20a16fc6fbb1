// Stand-in for Fetch2's sort-order enum (not served; the app names it n4.m_2).
package n4;

public enum m_2 { ASC, DESC }
