# add to a full row 0: mergeUp first merges rows 0 and 1 into a new row 2
row e
row
row a b c d e f g h

test add e
