# mergeRows merges rows 0 and 1, which share b, into a new row 2
row
row
row a b b c d e

test mergeRows 0 1 2
